/*
 * Formats a duration in seconds as hours:minutes:seconds, each part zero-padded to two digits.
 */
package com.yd.activity.util;

public class DataUtil {
    // 将秒数格式化为 HH:mm:ss
    public static String formatTime(Object time) {
        // Stays 0 for null or any type other than Integer or String, giving "00:00:00"; a
        // non-numeric String throws NumberFormatException.
        int duration = 0;
        if (time instanceof Integer) {
            duration = (int) time;
        }
        if (time instanceof String) {
            duration = Integer.valueOf((String) time);
        }
        String totalTime = "";
        // Example 3725: second 5, then duration 62, minute 2, hour 1, giving "01:02:05".
        int second = duration % 60;
        duration /= 60;
        if (duration > 0) {
            int minute = duration % 60;
            int hour = duration / 60;
            if (hour > 0) {
                // Hours are not capped, so 360000 seconds gives "100:00:00".
                totalTime += hour > 9 ? hour : ("0" + hour);
                totalTime += ":";
                totalTime += minute > 9 ? minute : ("0" + minute);
                totalTime += ":";
                totalTime += second > 9 ? second : ("0" + second);
            } else {
                totalTime += "00:";
                totalTime += minute > 9 ? minute : ("0" + minute);
                totalTime += ":";
                totalTime += second > 9 ? second : ("0" + second);
            }
        } else {
            totalTime += "00:00:";
            totalTime += second > 9 ? second : ("0" + second);
        }
        return totalTime;
    }
}
