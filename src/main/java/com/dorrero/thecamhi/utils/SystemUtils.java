/*
 * True for every Chinese locale, whatever its region, since only the language code is compared.
 */
package com.dorrero.thecamhi.utils;

import java.util.Locale;

public class SystemUtils {
    /**
     * 系统语言是否为中文
     */
    public static boolean isZh() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
