/*
 * Hashes text with MD5 and returns a 13-character uppercase hex slice. md5 applies this twice,
 * feeding the first slice back in as input.
 */
package com.dorrero.thecamhi.tmjl.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

//MD5工具类
public class MD5Utils {
    public static String md5(String content) {
        content = toMd5(content);
        // Empty input gives "" on the first pass and stays "" on the second.
        return toMd5(content);
    }

    /**
     * MD5 加密
     */
    public static String toMd5(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(content.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // Pads bytes below 0x10 to two hex digits, so the string is always 32 chars and the
            // fixed slice below lines up.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        // Keeps chars 6 through 18 of the 32-char hex digest.
        return hex.toString().toUpperCase().substring(6, 19);
    }
}
