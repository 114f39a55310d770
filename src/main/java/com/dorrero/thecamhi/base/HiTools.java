/*
 * Static helpers for permission checks and requests, Wi-Fi detection, the SDK log switch, and
 * removing a camera's preference keys. None of them keep state of their own.
 */
package com.dorrero.thecamhi.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorrero.thecamhi.bean.MyCamera;
import com.dorrero.thecamhi.utils.SharePreUtils;
import com.hichip.system.HiSystemValue;

public class HiTools {

    public static boolean checkPermission(Context context, String permission) {
        // checkSelfPermission is an API 23 method; the result is true only for PERMISSION_GRANTED.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请存储权限。
     */
    public static void checkPermissionAll(Activity activity) {
        // Asks for both storage permissions in one request with request code 0; the answer arrives
        // in the activity's onRequestPermissionsResult.
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both lead to false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected network of Wi-Fi type counts, so mobile data returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 打开或关闭 SDK 日志，并保存在 "logControl" 里。
     */
    public static void logControl(Context context, boolean open) {
        // Applies right away and is also saved; CrashApplication reads the same key on the next
        // start.
        HiSystemValue.DEBUG_MODE = open;
        SharePreUtils.putBoolean("logControl", context, "DEBUG_MODE", open);
    }

    /**
     * 删除摄像机相关的本地键："cache" 中 uid + "isOpenedDefaultAlarmPush"，"subId" 中 uid。
     */
    public static void removeAllShareKey(Context context, MyCamera camera) {
        // The key is the uid plus a suffix, e.g. uid "ABC" gives "ABCisOpenedDefaultAlarmPush".
        SharePreUtils.removeKey("cache", context, camera.getUid() + "isOpenedDefaultAlarmPush");
        SharePreUtils.removeKey("subId", context, camera.getUid());
    }
}
