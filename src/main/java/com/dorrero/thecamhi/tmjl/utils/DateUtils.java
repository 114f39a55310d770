/*
 * Formats the current time as year-month-day and 24-hour time in the default locale, with a new
 * formatter per call.
 */
package com.dorrero.thecamhi.tmjl.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 请求时间
 */
public class DateUtils {
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
