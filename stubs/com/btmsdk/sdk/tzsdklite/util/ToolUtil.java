// Stand-in for the Tz ad SDK's helper (com.btmsdk.sdk.tzsdklite.util.ToolUtil): the MD5 the code names download files by.
package com.btmsdk.sdk.tzsdklite.util;

import java.security.MessageDigest;

public class ToolUtil {

    /** Lower-case hex MD5 of the text's UTF-8 bytes; "" for null. */
    public static String getMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
