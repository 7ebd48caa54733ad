/*
 * Thin static wrapper that hashes a string through MD5.digest.
 */
package com.drarenor.utils;

import com.drarenor.api.MD5;

/**
 * MD5工具类
 */
public class MD5Utils {

    // 32位小写十六进制MD5
    public static String generate(String str) {
        return MD5.digest(str);
    }

}
