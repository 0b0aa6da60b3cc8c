/*
 * Computes the hex MD5 digest of a string's UTF-8 bytes.
 */
package com.yd.sh.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtil {

    /**
     * MD5 of the string's UTF-8 bytes as 32 lower-case hex digits; "" for null.
     */
    public static String getMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // The 0xff mask keeps each byte in 0..255, so -1 prints ff and every byte takes
                // two digits.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 algorithm also yields "", the same as null input.
            e.printStackTrace();
            return "";
        }
    }
}
