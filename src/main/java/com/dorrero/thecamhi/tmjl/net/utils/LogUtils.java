/*
 * Thin static wrappers over android.util.Log; only d uses the fixed tag "LogUtils", and json takes
 * the message first and the tag second, the reverse of iTag.
 */
package com.dorrero.thecamhi.tmjl.net.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void iTag(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void eTag(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static void json(String msg, String tag) {
        Log.i(tag, msg);
    }
}
