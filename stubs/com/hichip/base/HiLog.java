package com.hichip.base;

import android.util.Log;

import com.hichip.system.HiSystemValue;

/**
 * Stand-in for the camera SDK's log class (the real SDK is not served): e always goes to the
 * Android log, v only while HiSystemValue.DEBUG_MODE is on.
 */
public class HiLog {
    private static final String TAG = "HiLog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (HiSystemValue.DEBUG_MODE) {
            Log.v(TAG, msg);
        }
    }
}
