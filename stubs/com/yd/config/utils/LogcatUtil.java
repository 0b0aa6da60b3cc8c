// Stand-in for the ad SDK's logger (com.yd.config.utils.LogcatUtil): writes to android.util.Log.
package com.yd.config.utils;

import android.util.Log;

public class LogcatUtil {
    private static final String TAG = "YdSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
