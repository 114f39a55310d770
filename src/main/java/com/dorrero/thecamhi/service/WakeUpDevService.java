/*
 * Handles each queued intent on the IntentService worker thread. It reads the "uid" extra and
 * looks for the first camera in HiDataValue.CameraList with that uid. For a camera whose
 * getIs_4G() is true, it calls the three-argument connect_Ext and sends no wake-on-LAN. Any other
 * camera first gets Wol_WakeUpStart with its stored MAC address and then the two-argument
 * connect_Ext. Both branches use the same two fixed host strings.
 */
package com.dorrero.thecamhi.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.bean.MyCamera;

/**
 * Wakes up and connects the camera whose uid is passed as the "uid" extra.
 */
public class WakeUpDevService extends IntentService {

    public WakeUpDevService() {
        super("WakeUpDevService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String mUid = null;
        if (intent != null) {
            mUid = intent.getStringExtra("uid");
        }

        try {
            // The sleep runs on the worker thread; an interrupt lands in the catch and no connect
            // is attempted.
            Thread.sleep(200);
            if (mUid != null) {
                for (MyCamera mycameras : HiDataValue.CameraList) {
                    if (mycameras.getUid().equals(mUid)){
                        Thread.sleep(200);
                        if(mycameras.getIs_4G()){//4G接口 需要3个参数
                            mycameras.connect_Ext("203.0.113.10", "203.0.113.20",1);
                        }else{
                            // The wake call is issued before connect_Ext in this branch, and it
                            // uses the MAC the camera object already holds.
                            mycameras.Wol_WakeUpStart(mycameras.getmMacAddress());
                            mycameras.connect_Ext("203.0.113.10", "203.0.113.20");
                        }
                        Log.v("tedu", mycameras.getUid() + "==" + "调用唤醒连接" +"==4G: "+mycameras.getIs_4G());
                        // Ends the scan after the first matching uid, so only one camera is
                        // connected per intent.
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
        Log.w("tedu", "WakeUpDevService 执行 onDestroy");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("tedu", "WakeUpDevService 执行 onCreate");
    }
}
