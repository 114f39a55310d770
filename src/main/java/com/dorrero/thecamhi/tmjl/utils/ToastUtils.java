/*
 * Shows long toasts through the application context, either with a given text or with an entry of
 * the net_error_msg string array picked by index.
 */
package com.dorrero.thecamhi.tmjl.utils;

import android.widget.Toast;

import com.dorrero.R;
import com.dorrero.thecamhi.base.CrashApplication;

public class ToastUtils {
    public static void show(String msg){
        Toast.makeText(CrashApplication.getInstance(),msg,Toast.LENGTH_LONG).show();
    }
    public static void show(int code){
        // code is a raw array index; a value outside the array throws
        // ArrayIndexOutOfBoundsException.
        String[] netMsg = CrashApplication.getInstance().getResources().getStringArray(R.array.net_error_msg);
        Toast.makeText(CrashApplication.getInstance(),netMsg[code],Toast.LENGTH_LONG).show();
    }
}
