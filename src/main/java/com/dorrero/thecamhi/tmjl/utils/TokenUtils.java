/*
 * Builds a token from a caller key, the current time and four random numbers, then hashes it with
 * MD5Utils.md5 into 13 hex characters.
 */
package com.dorrero.thecamhi.tmjl.utils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Token生成工具类
 */
public class TokenUtils {
    public static String getToken(String key){
        SecureRandom random = new SecureRandom();
        // 四个 1~126 之间的随机数
        int rad1 = random.nextInt(126) + 1;
        int rad2 = random.nextInt(126) + 1;
        int rad3 = random.nextInt(126) + 1;
        int rad4 = random.nextInt(126) + 1;
        // The timestamp only goes down to the second, so the random numbers keep tokens made from
        // one key within the same second apart.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date=new Date();
        String dateStr=sdf.format(date);
        // The parts are joined without separators, so the numbers run together. E.g. random values
        // 5, 12, 126 and 7 append "5121267".
        StringBuilder stringBuilder = new StringBuilder().append(key).append(dateStr).append(rad1)
                .append(rad2).append(rad3).append(rad4);
        return MD5Utils.md5(stringBuilder.toString());
    }
}
