package com.yd.activity.util;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * Base64 (standard and URL-safe) and the MD5 used for request tokens.
 */
public class HDBase64Utils {

    /**
     * Lower-case hex MD5 (32 chars) of text followed by salt, over UTF-8; "" if it fails.
     */
    public static String md5(String text, String salt) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text + salt).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /**
     * URL-safe alphabet, without '=' padding or line breaks.
     */
    public static String safeUrlBase64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static byte[] safeUrlBase64Decode(String text) {
        return Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
