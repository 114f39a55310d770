/*
 * Runs each queued start intent on the IntentService worker thread and reads its "uid" extra. It
 * then scans HiDataValue.CameraList for the first camera with that uid, and calls Wol_WakeUpStop
 * and then disconnect(1) on it. The create and destroy hooks only log. WakeUpDevService in this
 * package starts the wake-up and connects instead.
 */
package com.dorrero.thecamhi.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.bean.MyCamera;

/**
 * Stops the wake-up and disconnects the camera whose uid is passed as the "uid" extra.
 */
public class LiteosConnectService extends IntentService {


    public LiteosConnectService() {
        super("LiteosConnectService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // Stays null when the intent or its extra is missing; the loop is then skipped and only
        // the initial sleep runs.
        String mUid = null;
        if (intent != null) {
            mUid = intent.getStringExtra("uid");
        }

        try {
            // The pause runs on the worker thread, not the UI thread. An interrupt jumps to the
            // catch, which skips the camera lookup.
            Thread.sleep(200);
            if (mUid != null) {
                for (MyCamera mycameras : HiDataValue.CameraList) {
                    if (mycameras.getUid().equals(mUid)){
                        Thread.sleep(200);
                        // The wake-up is stopped before the disconnect call is made on the same
                        // camera.
                        mycameras.Wol_WakeUpStop();
                        mycameras.disconnect(1);
                        Log.w("LiteosConnectService", "tedu" + mycameras.getUid() + "==" + "调用了断开连接" +"==");
                        // Only the first camera with a matching uid is handled; a later duplicate
                        // uid in the list is left untouched.
                        break;
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w("tedu", "LiteosConnectService 执行 onDestroy");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("tedu", "LiteosConnectService 执行 onCreate");
    }
}
