/*
 * Wraps SharedPreferences reads and writes for a named preference file in private mode. Each call
 * reopens the file by name, and nothing is held between calls. The single-value writers use
 * commit(), which writes synchronously and reports success. deleteAllData uses apply(), which
 * returns at once and reports nothing. Readers fall back to fixed defaults when a key is absent,
 * so isHaveKey is the way to tell a stored default from a missing key.
 */
package com.dorrero.thecamhi.utils;

import android.content.Context;
import android.content.SharedPreferences;

//# Abstraction : 存储工具类
//# Action : 管理存放所有SharePreferences的参数（与具体参数无关）

public class SharePreUtils {

    //存String
    public static Boolean putString(String file_name, Context context, String label, String value) {
        SharedPreferences myshareperf = context
                .getSharedPreferences(file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor mioeditor = myshareperf.edit();
        mioeditor.putString(label, value);
        // commit() blocks the calling thread until the write finishes, and returns false if the
        // write fails.
        return mioeditor.commit();
    }
    //存Int
    public static Boolean putInt(String file_name, Context context, String label, int value) {
        SharedPreferences myshareperf = context
                .getSharedPreferences(file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor mioeditor = myshareperf.edit();
        mioeditor.putInt(label, value);
        return mioeditor.commit();
    }
    //取String
    public static String getString(String file_name, Context context, String label) {

        SharedPreferences myshareperf = context
                .getSharedPreferences(file_name, Context.MODE_PRIVATE);
        // A missing key yields an empty string. A key stored with another type throws
        // ClassCastException, and the same holds for the other getters.
        return myshareperf.getString(label, "");

    }
    //取float
    public static float getFloat(String file_name, Context context, String label) {
        SharedPreferences myshareperf = context
                .getSharedPreferences(file_name, Context.MODE_PRIVATE);
        // A missing key yields 0f.
        return myshareperf.getFloat(label, 0f);
    }
    //存float
    public static boolean putFloat(String file_name, Context context, String label,
                                   float value) {
        SharedPreferences myshareperf = context
                .getSharedPreferences(file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor mioeditor = myshareperf.edit();
        mioeditor.putFloat(label, value);
        return mioeditor.commit();
    }

    //取int
    public static int getInt(String file_name, Context context, String label) {

        SharedPreferences myshareperf = context
                .getSharedPreferences(file_name, Context.MODE_PRIVATE);
        // A missing key yields -1, which cannot be told apart from a stored -1 without isHaveKey.
        return myshareperf.getInt(label, -1);

    }
    //存Boolean
    public static boolean putBoolean(String file_name, Context context, String parameter,
                                     boolean value) {
        SharedPreferences myshareperf = context
                .getSharedPreferences(file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor mioeditor = myshareperf.edit();
        mioeditor.putBoolean(parameter, value);
        return mioeditor.commit();
    }
    //取Boolean
    public static boolean getBoolean(String file_name, Context context, String parameter) {
        SharedPreferences myshareperf = context
                .getSharedPreferences(file_name, Context.MODE_PRIVATE);
        // A missing key yields false.
        return myshareperf.getBoolean(parameter, false);
    }
    //移出key
    public static void removeKey(String file_name, Context context, String key) {
        SharedPreferences myshareperf = context.getSharedPreferences(
                file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor mioeditor = myshareperf.edit();
        mioeditor.remove(key);
        // The commit result is dropped, so callers cannot learn whether the removal succeeded.
        mioeditor.commit();
    }
    //是否存在key
    public static boolean isHaveKey(String file_name, Context context, String key) {
        SharedPreferences myshareperf = context.getSharedPreferences(
                file_name, Context.MODE_PRIVATE);
        return myshareperf.contains(key);
    }
    //清除一个文件的数据
    public static void deleteAllData(String file_name, Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor mioeditor = settings.edit();
        mioeditor.clear();
        // apply() clears the in-memory values at once and writes to disk in the background.
        mioeditor.apply();
    }
}
