/*
 * Lists every camera in HiDataValue.CameraList with its name, uid and a connection-state label,
 * and refreshes the list when a camera reports a session state or a QueryBean event arrives.
 * Creating the fragment makes it the session listener of each camera then in the list and, for
 * each LiteOS camera without a timer, starts a repeating 20-second status query through
 * QueryDevStatusService. The timers live in a static map and a main-looper Handler shared by all
 * instances, so they outlive the fragment until cancelTimer removes them. Tapping a row connects a
 * camera directly, or asks WakeUpDevService to wake a LiteOS one; the row's settings icon opens
 * that camera's settings screen.
 */
package com.dorrero.thecamhi.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;
import com.dorrero.R;
import com.dorrero.thecamhi.activity.setting.AliveSettingActivity;
import com.dorrero.thecamhi.base.CrashApplication;
import com.dorrero.thecamhi.base.TitleView;
import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.bean.MyCamera;
import com.dorrero.thecamhi.bean.QueryBean;
import com.dorrero.thecamhi.liteos.OsAliveSettingActivity;
import com.dorrero.thecamhi.service.QueryDevStatusService;
import com.dorrero.thecamhi.service.WakeUpDevService;
import com.dorrero.thecamhi.tmjl.utils.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * 摄像机列表：名称、uid与连接状态；点击连接，设置按钮进入设置界面。LiteOS设备每20秒查询一次状态。
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class CameraFragment extends HiFragment implements ICameraIOSessionCallback {
    // The what code of the only message mHandler acts on; any other message is ignored.
    private static final int MSG_CAMERA_STATE = 0x90000002;
    private static final long LITEOS_QUERY_TIME = 20 * 1000;
    // LiteOS定时查询按uid保存，所有实例共用，新建的实例也能查询与取消
    private static final Map<String, Runnable> liteosTimers = new HashMap<>();
    // Bound to the main Looper, so every timer Runnable runs on the main thread, whichever
    // instance or thread called startTimer.
    private static final Handler timerHandler = new Handler(Looper.getMainLooper());

    private CameraListAdapter mAdapter;
    // Labels from R.array.connect_state, indexed by connect state; null until onCreateView runs,
    // so the adapter must not bind rows before that.
    private String[] mState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (MyCamera camera : HiDataValue.CameraList) {
            camera.registerIOSessionListener(this);
            // The uid check keeps a second timer from starting when MainActivity builds a new
            // fragment (initFragments runs again on both onNewIntent paths) while the first timer
            // is still registered.
            if (camera.getIsLiteOs() && !getliteosTimerFlags(camera)) {
                startTimer(camera);
            }
        }
        // Registered here and unregistered in onDestroy, so onQueryBean may arrive before the view
        // exists; it checks mAdapter for that.
        EventBusUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, null);
        TitleView title = view.findViewById(R.id.title_top);
        title.setTitle(getString(R.string.title_camera_fragment));
        mState = getResources().getStringArray(R.array.connect_state);
        ListView lv_camera = view.findViewById(R.id.lv_camera);
        mAdapter = new CameraListAdapter(getActivity());
        lv_camera.setAdapter(mAdapter);
        lv_camera.setOnItemClickListener((parent, v, position, id) -> {
            // position indexes CameraList directly, which matches the adapter because it reads the
            // same list in the same order.
            MyCamera camera = HiDataValue.CameraList.get(position);
            // A camera whose connect state is 4 ignores the tap.
            if (camera.getConnectState() == 4) {
                return;
            }
            // LiteOS cameras are not connected here: only the uid goes to WakeUpDevService.
            if (camera.getIsLiteOs()) {
                Intent intent = new Intent(getActivity(), WakeUpDevService.class);
                intent.putExtra("uid", camera.getUid());
                getActivity().startService(intent);
            } else {
                camera.connect();
            }
        });
        return view;
    }

    public boolean getliteosTimerFlags(MyCamera camera) {
        // True while a query timer for this camera's uid is registered, whichever fragment
        // instance started it.
        return liteosTimers.containsKey(camera.getUid());
    }

    public void cancelTimer(MyCamera camera) {
        // Removes both the map entry and the pending post; a uid without a timer is a no-op, so
        // calling it twice does nothing more.
        Runnable timer = liteosTimers.remove(camera.getUid());
        if (timer != null) {
            timerHandler.removeCallbacks(timer);
        }
    }

    // The first query fires after 20 s, not at once; each run then reposts itself, so queries go
    // out at 20 s, 40 s, 60 s and so on until cancelTimer. The Runnable keeps only the uid and
    // uses the application context, not the fragment or the camera.
    private void startTimer(MyCamera camera) {
        final String uid = camera.getUid();
        Runnable timer = new Runnable() {
            @Override
            public void run() {
                Context context = CrashApplication.getInstance();
                Intent intent = new Intent(context, QueryDevStatusService.class);
                intent.putExtra("uid", uid);
                context.startService(intent);
                timerHandler.postDelayed(this, LITEOS_QUERY_TIME);
            }
        };
        // put replaces any earlier Runnable for the uid without removing its pending post, so
        // callers check getliteosTimerFlags first, as onCreate does.
        liteosTimers.put(uid, timer);
        timerHandler.postDelayed(timer, LITEOS_QUERY_TIME);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryBean(QueryBean bean) {
        // Events for a camera no longer in CameraList, or arriving before onCreateView built the
        // adapter, are dropped.
        if (mAdapter != null && HiDataValue.CameraList.contains(bean.getCamera())) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {
        // Only a message is sent and mHandler redraws the whole list, so the camera and state
        // arguments are not used here.
        mHandler.sendEmptyMessage(MSG_CAMERA_STATE);
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int command, byte[] data, int result) {
    }

    // Created with the Looper of the thread that constructs the fragment; it only redraws the
    // list.
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CAMERA_STATE && mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the session listeners and the EventBus subscription are dropped; the LiteOS timers
        // keep running, and MainActivity.onDestroy cancels them.
        for (MyCamera camera : HiDataValue.CameraList) {
            camera.unregisterIOSessionListener(this);
        }
        EventBusUtils.unregister(this);
    }

    // Reads CameraList live on every call, so notifyDataSetChanged is enough to show added,
    // removed or changed cameras.
    private class CameraListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        CameraListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return HiDataValue.CameraList.size();
        }

        @Override
        public Object getItem(int position) {
            return HiDataValue.CameraList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so every text and the settings listener below is set again on
                // each bind.
                convertView = mInflater.inflate(R.layout.item_camera, null);
            }
            final MyCamera camera = HiDataValue.CameraList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_camera_name)).setText(camera.getNikeName());
            ((TextView) convertView.findViewById(R.id.tv_camera_uid)).setText(camera.getUid());
            int state = camera.getConnectState();
            ((TextView) convertView.findViewById(R.id.tv_camera_state)).setText(state >= 0 && state < mState.length ? mState[state] : mState[2]);
            convertView.findViewById(R.id.iv_camera_setting).setOnClickListener(v -> {
                // The camera captured for this position picks the screen: OsAliveSettingActivity
                // for LiteOS, AliveSettingActivity otherwise, both given its uid.
                Intent intent = new Intent(getActivity(), camera.getIsLiteOs() ? OsAliveSettingActivity.class : AliveSettingActivity.class);
                intent.putExtra("uid", camera.getUid());
                startActivity(intent);
            });
            return convertView;
        }
    }
}
