/*
 * Handles each queued intent on the IntentService worker thread and reads the "uid" extra. It
 * finds the first camera in HiDataValue.CameraList with that uid and posts a QueryBean wrapping it
 * to the default EventBus. Whatever subscribes to QueryBean does the actual work, so this service
 * only sends a request. The create and destroy hooks only log.
 */
package com.dorrero.thecamhi.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.bean.MyCamera;
import com.dorrero.thecamhi.bean.QueryBean;

import org.greenrobot.eventbus.EventBus;

public class QueryDevStatusService extends IntentService {

    public QueryDevStatusService() {
        super("QueryDevStatusService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String mUid = null;
        if (intent != null) {
            mUid = intent.getStringExtra("uid");
        }

        try {
            // The sleep happens off the UI thread; an interrupt skips the lookup and nothing is
            // posted.
            Thread.sleep(200);
            if (mUid != null) {
                for (MyCamera mycameras : HiDataValue.CameraList) {
                    if (mycameras.getUid().equals(mUid)){
                        Thread.sleep(200);
                        // The default bus delivers the event to every subscriber registered for
                        // QueryBean. The 100 passed with the camera is read by those subscribers,
                        // not here.
                        EventBus.getDefault().post(new QueryBean(mycameras,100));
                        Log.v("tedu",  mycameras.getUid()  + " " + "20S定时查询开始");
                        // Stops at the first match, so a camera listed twice with the same uid
                        // gets only one event.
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
        Log.w("tedu", "QueryDevStatusService 执行 onDestroy");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("tedu", "QueryDevStatusService 执行 onCreate");
    }
}
