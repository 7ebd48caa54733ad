/*
 * Computes the MD5 digest of a string and returns it as lowercase hexadecimal, or null if hashing
 * throws.
 */
package com.drarenor.api;

import java.security.MessageDigest;

/**
 * Document: MD5加密工具类
 */
public class MD5 {

    final static String HEXES = "0123456789abcdef";

    // byte数组转十六进制字符串
    private static String getHex(byte[] raw) {
        if (raw == null) {
            return null;
        }

        StringBuilder hex = new StringBuilder(2 * raw.length);

        for (byte b : raw) {
            // Each byte gives two characters, high nibble first; e.g. byte -1 (0xFF) masks to
            // 0xF0, shifts to 15, and gives "ff".
            hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
        }

        return hex.toString();
    }

    // MD5加密
    public static String digest(String toMd5) {
        // A null input throws inside the try, so the method returns null.
        try {
            MessageDigest md5 = MessageDigest.getInstance("md5");
            md5.update(toMd5.getBytes());
            return getHex(md5.digest());

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

}
