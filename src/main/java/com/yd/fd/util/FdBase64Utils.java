/*
 * Hashes data with the key appended into hex MD5; any failure, such as missing UTF-8 or MD5,
 * becomes an IllegalStateException.
 */
package com.yd.fd.util;

import java.security.MessageDigest;

public class FdBase64Utils {

    /**
     * Lower-case hex MD5 (32 characters) of data followed by key.
     */
    public static String md5(String data, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((data + key).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The 0xff mask makes each byte exactly two digits, e.g. -1 gives ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
