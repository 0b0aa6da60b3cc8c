/*
 * Wraps AES encryption and decryption of UTF-8 text around one SecretKeySpec chosen by the
 * constructor, with an optional IV. Ciphertext travels as standard Base64, URL-safe Base64 or
 * lowercase hex, and each encrypt method has a matching decrypt method that undoes the same
 * encoding before running the cipher. Every call builds a fresh Cipher, so an instance keeps only
 * the key and IV and no cipher state between calls. Only the hex methods can take another
 * transformation and the IV; the Base64 methods always use the ECB transformation with the key
 * alone.
 */
package com.yd.activity.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class AESUtils {
    private static final String ALGORITHM="AES";
    /**
     * ECB with PKCS5 padding is the default whenever no transformation is given and takes no IV;
     * output is the input rounded up to the next 16-byte block, with a whole extra block when the
     * input is already a multiple of 16, so 5 bytes of text give 16 bytes of ciphertext.
     */
    private static final String ALGORITHM_STR = "AES/ECB/PKCS5Padding";
    private javax.crypto.spec.SecretKeySpec key;
    /**
     * Set only by the two-string constructor and used only by the hex methods when they also
     * receive a transformation.
     */
    private javax.crypto.spec.IvParameterSpec iv;

    public AESUtils() {
        try {
            key = new javax.crypto.spec.SecretKeySpec("YOUR_AES_KEY_16B".getBytes("utf-8"), ALGORITHM);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public AESUtils(String hdKey) {
        try {
            // The key string's UTF-8 bytes become the key; AES accepts only 16, 24 or 32 bytes,
            // and that length is checked when a cipher is initialised, not here.
            key = new javax.crypto.spec.SecretKeySpec(hdKey.getBytes("utf-8"), ALGORITHM);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public AESUtils(String hdKey, String hdIv) {
        try {
            key = new javax.crypto.spec.SecretKeySpec(hdKey.getBytes("utf-8"), ALGORITHM);
            // For AES block modes such as CBC the IV must be 16 bytes; like the key, its length is
            // only checked when a cipher is initialised with it.
            iv = new IvParameterSpec(hdIv.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public AESUtils(byte[] hdKey) {
        // Raw key bytes are used as given; SecretKeySpec throws IllegalArgumentException at once
        // for null or empty bytes.
        key = new javax.crypto.spec.SecretKeySpec(hdKey, ALGORITHM);
    }

    /**
     * AES 加密操作
     *
     * @param content 待加密内容
     * @return 返回Base64转码后的加密数据，失败时返回空字符串
     */
    public String encryptData(String content) {
        // Starts empty so that any failure inside the try, including null content or a bad key,
        // returns an empty string instead of throwing.
        String result = "";
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM_STR);// 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化
            byte[] byteContent;
            byteContent = content.getBytes("utf-8");
            // 加密
            result = HDBase64Utils.encode(cipher.doFinal(byteContent));
        } catch (Exception e) {
            e.getMessage();
        }
        return result;
    }

    /**
     * URL安全(无'='和'\n'符号)的AES加密并经过Base64编码
     *
     * @param content 待加密内容
     * @return 加密编码后的字符串
     * @throws Exception
     */
    public String encryptSafeUrlData(String content) throws Exception {
        // Same cipher steps as encryptData, but failures reach the caller and only the final
        // encoding differs.
        Cipher cipher = Cipher.getInstance(ALGORITHM_STR);// 创建密码器
        cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化
        byte[] byteContent;
        byteContent = content.getBytes("utf-8");
        //加密
        byte[] byteRresult = cipher.doFinal(byteContent);
        //将加密结果使用URLSafe的转码返回字符串
        return HDBase64Utils.safeUrlBase64Encode(byteRresult);
    }

    /**
     * 解密操作
     *
     * @param content 加密后的内容
     * @return 返回解密后的字符串
     */
    public String decryptData(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM_STR);// 创建密码器
        cipher.init(Cipher.DECRYPT_MODE, key);// 初始化
        // Base64 is decoded first, then decrypted; a wrong key or damaged text usually fails the
        // padding check in doFinal with BadPaddingException, and the plaintext bytes are read with
        // the platform default charset, which on Android is UTF-8.
        return new String(cipher.doFinal(HDBase64Utils.decode(content)));
    }

    /**
     * 使用URL安全的方式解密
     *
     * @param content 待解密内容
     * @return 解码过后的字符串
     * @throws Exception
     */
    public String decryptSafeUrlData(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM_STR);// 创建密码器
        cipher.init(Cipher.DECRYPT_MODE, key);// 初始化
        // Mirror of encryptSafeUrlData: URL-safe decode, then decrypt with the same key.
        return new String(cipher.doFinal(HDBase64Utils.safeUrlBase64Decode(content)));
    }

    /**
     * AES加密为16进制内容
     *
     * @param content        待加密内容
     * @param transformation AES算法
     * @return 加密后的16进制字符串
     * @throws Exception
     */
    public String encryptHex(String content, String transformation) throws Exception {

        Cipher cipher;
        // A null or empty transformation selects the default ECB transformation; any other string
        // goes to Cipher.getInstance, which throws if no provider knows it.
        if (!TextUtils.isEmpty(transformation)) {
            // 创建密码器
            cipher = Cipher.getInstance(transformation);
        } else {
            // 创建密码器
            cipher = Cipher.getInstance(ALGORITHM_STR);
        }
        // The IV is passed only when one was set and the caller named a transformation, because
        // the default ECB transformation takes no IV; naming an ECB transformation while an IV is
        // set makes init throw.
        if (iv != null && !TextUtils.isEmpty(transformation)) {
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);// 初始化
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化
        }
        byte[] byteContent = content.getBytes("utf-8");
        // 加密
        byte[] byteRresult = cipher.doFinal(byteContent);
        return byte2hex(byteRresult);
    }

    /**
     * 加密为16进制
     *
     * @param content 待加密内容
     * @return 加密后的16进制字符串
     * @throws Exception
     */
    public String encryptHex(String content) throws Exception {
        // Null transformation: default ECB with the key alone, so any IV set on the instance is
        // not used.
        return encryptHex(content, null);
    }

    /**
     * 解密16进制的内容
     *
     * @param content        待解密的16进制内容
     * @param transformation AES算法标准字符串
     * @return 解密后的字符串
     * @throws Exception
     */
    public String decryptHex(String content, String transformation) throws Exception {
        // Hex is decoded before the cipher is built, so null content fails here first.
        byte[] byteRresult = hex2byte(content);
        Cipher cipher;
        if (!TextUtils.isEmpty(transformation)) {
            // 创建密码器
            cipher = Cipher.getInstance(transformation);
        } else {
            // 创建密码器
            cipher = Cipher.getInstance(ALGORITHM_STR);
        }
        // Must take the same branch as encryptHex did for the same arguments, or the IV used here
        // will not match the one used for encryption.
        if (iv != null && !TextUtils.isEmpty(transformation)) {
            cipher.init(Cipher.DECRYPT_MODE, key, iv);// 初始化
        } else {
            cipher.init(Cipher.DECRYPT_MODE, key);// 初始化
        }

        // 解密
        return new String(cipher.doFinal(byteRresult));
    }

    /**
     * 解密16进制的内容
     *
     * @param content 待解密的16进制内容
     * @return 解码后的字符串
     * @throws Exception
     */
    public String decryptHex(String content) throws Exception {
        return decryptHex(content, null);
    }

    /**
     * 将AES加密过后的字节数组转为16进制字符串
     *
     * @param b 待转换的字节码
     * @return String 16进制字符串
     */
    private String byte2hex(byte[] b) {
        // Each byte becomes exactly two hex digits, so the buffer is sized to twice the byte
        // count.
        StringBuffer sb = new StringBuffer(b.length * 2);
        // 把密文转换成十六进制的字符串形式
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 gives "ff" rather
            // than "ffffffff".
            String temp = Integer.toHexString(b[i] & 0XFF);
            // Values under 16 give a single digit and get a leading zero: byte 10 gives "a",
            // written as "0a".
            if (temp.length() == 1) {
                sb.append("0");
            }
            sb.append(temp);
        }
        return sb.toString().toLowerCase();
    }

    /**
     * 将16进制数字字符串转为字节数组
     *
     * @param strIn 16进制字符串
     * @return byte[] 字节数组
     */
    private byte[] hex2byte(String strIn) {
        // Upper-casing lets lowercase input, such as byte2hex output, match the uppercase digit
        // table in toByte.
        String mHexStr = strIn.toUpperCase();
        // Two characters per byte; with an odd length the trailing character is left out.
        byte[] b = new byte[mHexStr.length() / 2];
        char[] ch = mHexStr.toCharArray();
        for (int i = 0; i < b.length; i++) {
            int index = i * 2;
            // The high digit is shifted four bits and OR-ed with the low digit: "FF" gives 15 << 4
            // | 15 = 255, stored as byte -1.
            b[i] = (byte) (toByte(ch[index]) << 4 | toByte(ch[index + 1]));
        }
        return b;
    }

    /**
     * 将单个16进制字符转为对应的数值
     *
     * @param c 大写的16进制字符
     * @return byte
     */
    private byte toByte(char c) {
        // A digit's position in the string is its value, so 'C' at index 12 gives 12; a character
        // not in the string gives -1.
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }

}
