/*
 * Checks input formats for a phone number, an e-mail address and a password rule; each check
 * returns false for empty input before any pattern is tried.
 */
package com.dorrero.thecamhi.tmjl.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据格式判读工具类
 */
public class FormatUtils {
    /**
     * 验证手机号
     */
    public static boolean isMobile(String mobiles) {
        if(TextUtils.isEmpty(mobiles)){
            return false;
        }
        // The first alternative already accepts 1 followed by any two digits, so any 11-digit
        // string starting with 1 passes. E.g. 12000000000 is true and 21300000000 is false.
        String regex = "^((1[0-9][0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
        return mobiles.matches(regex);
    }
    /**
     * 验证邮箱
     */
    public static boolean isEmail(String email){
        if(email == null || "".equals(email)){
            return false;
        }
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /*
     * 密码验证规则：长度大于1，且至少包含一个数字和一个字母
     */
    public static boolean mAccount_Pwd(String str){
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Works on default-charset bytes, and the length check counts bytes, not chars. Non-ASCII
        // chars give negative bytes in Java and never count as a digit or letter. E.g. "a1" is
        // true and "ab" is false.
        byte[] userBytes = str.getBytes();
        if (userBytes.length <= 1) {
            return false;
        }
        boolean isShuzi = false;
        boolean isZimu = false;
        for (int i = 0; i < userBytes.length; i++) {
            if (!isShuzi && userBytes[i] >= 0x30 && userBytes[i] <= 0x39) {
                isShuzi = true;
            }
            if (!isZimu &&
                    ((userBytes[i] >= 0x41 && userBytes[i] <= 0x5a)
                            || (userBytes[i] >= 0x61 && userBytes[i] <= 0x7a))) {
                isZimu = true;
            }
            // Returns as soon as both a digit and a letter have been seen.
            if (isShuzi && isZimu) {
                return true;
            }
        }
        return false;
    }

}
