/*
 * Shows the settings screen for the camera whose UID arrives in the "uid" extra, and routes each
 * settings row to its own activity with that UID. On start it finds the camera in the shared list
 * and fills the header. If the phone's Wi-Fi SSID matches the camera's UID, it checks and sets the
 * device's run mode over a local HTTP request. It starts a wake-up service unless the camera is
 * already in state 4. Session and command callbacks are posted to mHandler, which enables the rows
 * in state 4 and sends 16744, whose reply sets the share text. Removal sends unbind requests and
 * device commands, then tears down the camera one second later and returns to MainActivity.
 */
package com.dorrero.thecamhi.liteos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hichip.base.HiLog;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.hichip.tools.HiLitosSDK;
import com.dorrero.R;
import com.dorrero.customview.dialog.Effectstype;
import com.dorrero.customview.dialog.NiftyDialogBuilder;
import com.dorrero.hichip.activity.RF.RFActivity;
import com.dorrero.thecamhi.activity.EditCameraActivity;
import com.dorrero.thecamhi.activity.setting.AudioSettingActivity;
import com.dorrero.thecamhi.activity.setting.EmailSettingActivity;
import com.dorrero.thecamhi.activity.setting.FtpSettingActivity;
import com.dorrero.thecamhi.activity.setting.PasswordSettingActivity;
import com.dorrero.thecamhi.activity.setting.SDCardSettingActivity;
import com.dorrero.thecamhi.activity.setting.ShareDeviceActivity;
import com.dorrero.thecamhi.activity.setting.SystemSettingActivity;
import com.dorrero.thecamhi.activity.setting.TimeSettingActivity;
import com.dorrero.thecamhi.activity.setting.VideoSettingActivity;
import com.dorrero.thecamhi.activity.setting.WifiSettingActivity;
import com.dorrero.thecamhi.base.DatabaseManager;
import com.dorrero.thecamhi.base.HiToast;
import com.dorrero.thecamhi.base.HiTools;
import com.dorrero.thecamhi.base.TitleView;
import com.dorrero.thecamhi.bean.CamHiDefines;
import com.dorrero.thecamhi.bean.GroupBeanSave;
import com.dorrero.thecamhi.bean.GroupBeanUse;
import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.bean.MyCamera;
import com.dorrero.thecamhi.main.CameraFragment;
import com.dorrero.thecamhi.main.MainActivity;
import com.dorrero.thecamhi.service.WakeUpDevService;
import com.dorrero.thecamhi.tmjl.bean.EmptyBean;
import com.dorrero.thecamhi.tmjl.bean.UnbindDevBean;
import com.dorrero.thecamhi.tmjl.net.base.BaseEntity_T;
import com.dorrero.thecamhi.tmjl.net.base.BaseSubscriber;
import com.dorrero.thecamhi.tmjl.net.base.HiActivity;
import com.dorrero.thecamhi.tmjl.net.bean.LoginUserInfo;
import com.dorrero.thecamhi.tmjl.net.service.HttpRequestFactory;
import com.dorrero.thecamhi.tmjl.net.utils.LogUtils;
import com.dorrero.thecamhi.tmjl.utils.DateUtils;
import com.dorrero.thecamhi.utils.BitmapUtils;
import com.dorrero.thecamhi.utils.SharePreUtils;
import com.dorrero.thecamhi.utils.SsidUtils;
import com.dorrero.thecamhi.widget.LoadingView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own row clicks and for the camera's session and command callbacks. The camera
 * listener is held only between onResume and onPause.
 */
public class OsAliveSettingActivity extends HiActivity implements View.OnClickListener, ICameraIOSessionCallback {

    private TitleView titleView;
    private Intent intent;
    private MyCamera mCamera;
    private LinearLayout ll_parent;
    /**
     * Set to true when the camera lacks command 18439, which also hides tvOsSet. It is never set
     * back to false, and it is passed to OsAlarmActionActivity as the isJuHe extra.
     */
    private boolean isJuHe;
    /**
     * Copy of the "sharedev" extra, defaulting to 0. Only the value 1 matters: it starts the share
     * text blink in initView.
     */
    private int mShare_Dev = 0;
    /**
     * Message code for the hide step of the share text blink. It is final and initialised with a
     * literal, so it is a constant and can serve as a case label in mTimeHandler.
     */
    private final int mHi_delShare_dialog = 9991764;


    /**
     * Replaced by a new instance for each local HTTP request. The lambda given to the constructor
     * receives the raw reply text, the error type, the command and the error message.
     */
    private HiLitosSDK hiLitosSDK;

    /**
     * Loading overlay shown by WakeUp; the state 4 branch of mHandler hides it again.
     */
    RelativeLayout rl_loading;

    LoadingView loadView;

    /**
     * OS settings row. It is visible only when the camera reports command 18439, checked in
     * initView or later when state 4 arrives.
     */
    TextView tvOsSet;

    @Override
    protected int setLayoutId() {
        return R.layout.os_alive_setting_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Linear search by UID over HiDataValue.CameraList; the first match wins, and mCamera
        // stays null if none matches.
        String uid = getIntent().getStringExtra("uid");
        mShare_Dev = getIntent().getIntExtra("sharedev", 0);
        for (MyCamera myCamera : HiDataValue.CameraList) {
            if (uid.equals(myCamera.getUid())) {
                mCamera = myCamera;
                break;
            }
        }
        // With no matching camera the screen finishes and shows a disconnect toast. initView, the
        // mode probe and the wake-up all run only on the else branch.
        if (mCamera == null) {
            finish();
            HiToast.showToast(this, getString(R.string.disconnect));
            return;
        } else {
            // Static handle to the live screen. onDestroy clears it only while it still points at
            // this instance, so a newer instance keeps its handle.
            mActivity = this;
            initView();

            // The run mode probe runs whatever the connection state. The wake-up service starts
            // only when the state is not 4.
            getDevRunMode();
            if (mCamera.getConnectState() !=4) {
                WakeUp();
            }
        }
    }

    /**
     * Works only on Wi-Fi, with a non-empty SSID that starts with the fixed prefix, and when the
     * second dash-separated field of the SSID equals the second field of the camera UID. For
     * example, SSID "IPCAM-ABC" and UID "X-ABC-Y" both give "ABC".
     */
    private void getDevRunMode(){
        String StrSSID = SsidUtils.getSSID(OsAliveSettingActivity.this);
        if (HiTools.isWifiConnected(OsAliveSettingActivity.this) && !TextUtils.isEmpty(StrSSID) && StrSSID.startsWith("IPCAM")) {
            String[] split = StrSSID.split("-");
            String[] strings = mCamera.getUid().split("-");
            if (split.length > 1 && split[1].equals(strings[1])) {
                hiLitosSDK = new HiLitosSDK((strHttpReturnData, errType, nCmd, strErrMsg) -> {
                    // A reply of more than three CRLF-separated lines is read as headers plus
                    // body, and only its last line is parsed as JSON. For example, four lines
                    // whose last is a devinfo object with mode "0" lead to setDevRunMode.
                    if (!TextUtils.isEmpty(strHttpReturnData) && strHttpReturnData.split("\r\n").length > 3){
                        String[] split1 = strHttpReturnData.split("\r\n");
                        String data = split1[split1.length - 1];
                        try {
                            JSONObject JSONdevinfo = new JSONObject(data);
                            JSONObject dev_info_ = JSONdevinfo.getJSONObject("devinfo");
                            String runmode = dev_info_.getString("mode");
                            // Any mode other than "1" triggers a switch to mode 1. A JSON error is
                            // only printed, so no set request goes out.
                            if (!runmode.equals("1")){
                                setDevRunMode();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // An empty reply, or one of three lines or fewer, is also answered with a
                        // set request.
                        setDevRunMode();
                    }
                });

                // Asks the device at a fixed local host and port for its device info. The reply
                // goes to the lambda above.
                hiLitosSDK.HttpRequest("192.168.55.1", 15555, "/liteos/param.cgi?cmd=getdevinfo", 5, 5);
            }
        }
    }

    /**
     * Requests mode 1 from the device. A reply of more than three lines marks the camera as in AP
     * run mode; anything shorter shows a network error toast. The field is reassigned here, so the
     * getdevinfo instance is no longer held.
     */
    private void setDevRunMode(){
        hiLitosSDK = new HiLitosSDK((strHttpReturnData, errType, nCmd, strErrMsg) -> {
            if (!TextUtils.isEmpty(strHttpReturnData) && strHttpReturnData.split("\r\n").length > 3){
                mCamera.setIsAPRunMode(true);
            }else {
                HiToast.showToast(this, getString(R.string.netword_abnormal));
            }

        });
        hiLitosSDK.HttpRequest("192.168.55.1", 15555, "/liteos/param.cgi?cmd=setsysmode&-mode=1&", 5, 5);
    }

    /**
     * 唤醒设备并连接
     */
    private void WakeUp() {
        // The overlay stays visible until mHandler sees state 4 or the screen closes.
        rl_loading.setVisibility(View.VISIBLE);

        wakeUpAndConnect(mCamera);
    }

    /**
     * Passes only the UID to WakeUpDevService. This screen learns the outcome only through the
     * session callbacks it registers in onResume.
     */
    private void wakeUpAndConnect(MyCamera myCamera) {
        Intent intent = new Intent(this, WakeUpDevService.class);
        intent.putExtra("uid", myCamera.getUid());
        startService(intent);
    }

    /**
     * Reloads the nickname on each return and registers this screen for camera callbacks. onPause
     * removes the registration, so callbacks reach the screen only while it is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) {
            TextView text = findViewById(R.id.nickname_alive_setting);
            text.setText(mCamera.getNikeName());
            mCamera.registerIOSessionListener(this);
        }
        // Items are enabled only in state 4. The state is read again on each return, as changes
        // made while paused never reach the session handler; later ones do.
        for (int i = 0; i < ll_parent.getChildCount(); i++) {
            ll_parent.getChildAt(i).setEnabled(mCamera.getConnectState() == 4);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null)
            mCamera.unregisterIOSessionListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static handle, so it is cleared only when
        // it is still this one.
        if (mActivity == this) {
            mActivity = null;
        }
    }

    private void initView() {
        titleView = findViewById(R.id.title_top);
        titleView.setTitle(getString(R.string.camera_setup));
        // Both buttons map to the "which" values handled in the listener below: the left one closes
        // the screen, the right text is the share text.
        titleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        titleView.setButton(TitleView.NAVIGATION_BUTTON_RIGHT_TEXT);
        titleView.setRightText(R.string.tips_share);
        // The share text starts hidden unless the camera is in state 4. Later it is shown only by
        // the 16744 reply in handIOCTRLSuccess or by the share blink.
        if (mCamera.getConnectState() !=4){
            titleView.getRightText().setVisibility(View.GONE);
        }
        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                switch (which) {
                    case TitleView.NAVIGATION_BUTTON_LEFT:
                        finish();
                        break;
                    case TitleView.NAVIGATION_BUTTON_RIGHT_TEXT:
                        HiLog.e("NAVIGATION_TEXT_RIGHT");
                        // Dev level 1 opens ShareDeviceActivity and level 11 shows the
                        // already-account toast. Any other level ignores the tap.
                        if (mCamera.getDev_level() == 1) {
                            HiLog.e("Share_Dev_Dialog   ");
                            Intent intent = new Intent(OsAliveSettingActivity.this, ShareDeviceActivity.class);
                            intent.putExtra("uid", mCamera.getUid());
                            startActivity(intent);
                        } else if (mCamera.getDev_level() == 11) {
                            HiToast.showToast(OsAliveSettingActivity.this, getString(R.string.already_account));
                        }
                        break;
                }
            }
        });


        ImageView snapShot = findViewById(R.id.snapshot_alive_setting);
        if (mCamera != null) {
            if (mCamera.snapshot != null) {
                // A cached snapshot is drawn with a corner radius of 50; without one the layout's
                // default image stays.
                snapShot.setImageBitmap(BitmapUtils.setRoundedCorner(mCamera.snapshot, 50));
            }
            TextView text = findViewById(R.id.nickname_alive_setting);
            text.setText(mCamera.getNikeName());

            TextView tvUid = findViewById(R.id.uid_alive_setting);
            tvUid.setText(mCamera.getUid());
        }
        TextView rfText = findViewById(R.id.tv_rf);
        ImageView rfIcon = findViewById(R.id.iv_rf);

        TextView modifyPassword = findViewById(R.id.modify_password);
        modifyPassword.setOnClickListener(this);
        TextView actionWithAlarm = findViewById(R.id.action_with_alarm);
        actionWithAlarm.setOnClickListener(this);
        TextView audioSetup = findViewById(R.id.audio_setup);
        audioSetup.setOnClickListener(this);
        TextView videoSetings = findViewById(R.id.video_settings);
        videoSetings.setOnClickListener(this);
        TextView wifiSetting = findViewById(R.id.wifi_settings);
        wifiSetting.setOnClickListener(this);
        TextView sdCardSet = findViewById(R.id.sd_card_set);
        sdCardSet.setOnClickListener(this);
        TextView equipmentTimeSet = findViewById(R.id.equipment_time_setting);
        equipmentTimeSet.setOnClickListener(this);
        TextView mailboxSetting = findViewById(R.id.mailbox_settings);
        mailboxSetting.setOnClickListener(this);
        TextView ftpSetting = findViewById(R.id.ftp_settings);
        ftpSetting.setOnClickListener(this);
        TextView systemSetting = findViewById(R.id.system_settings);
        systemSetting.setOnClickListener(this);
        TextView equipmnetInformation = findViewById(R.id.equipment_information);
        equipmnetInformation.setOnClickListener(this);
        TextView dntDel = findViewById(R.id.dev_unaccountanddel);
        dntDel.setOnClickListener(this);

        mIvRF = findViewById(R.id.iv_rf);
        mIvRF.setOnClickListener(this);

        ll_parent = findViewById(R.id.ll_parent);

        // 4G cameras have no Wi-Fi settings row.
        wifiSetting.setVisibility(mCamera.getIs_4G() ? View.GONE : View.VISIBLE);

        rl_loading = findViewById(R.id.rl_loading);
        loadView = findViewById(R.id.loadView);
        tvOsSet = findViewById(R.id.tv_os_set);
        // Uses the same onClick as every other row; its case opens OsSetActivity.
        tvOsSet.setOnClickListener(this::onClick);

        // The mail row is only made visible here, never hidden, so without command 65561 it keeps
        // the visibility set in the layout.
        if (mCamera.appGetCommandFunction(65561)) {
            mailboxSetting.setVisibility(View.VISIBLE);
        }

        // If the camera is not yet in state 4, the OS row and isJuHe are decided later by the same
        // check in mHandler's state 4 branch.
        if(mCamera.getConnectState() ==4) {
            if (mCamera.appGetCommandFunction(18439)) {
                tvOsSet.setVisibility(View.VISIBLE);
            } else {
                tvOsSet.setVisibility(View.GONE);
                isJuHe = true;
            }
        }

        // Blinks the share text for a shared device. It hides at 100 ms and then toggles every 200
        // ms (shown at 300, hidden at 500, and so on). At 2000 ms message 9991766 shows it and
        // clears the queue.
        if (1 == mShare_Dev) {//分享
            mTimeHandler.sendEmptyMessageDelayed(mHi_delShare_dialog, 100);
            mTimeHandler.sendEmptyMessageDelayed(9991766, 2000);
        }

    }

    /**
     * Every row opens its screen with the camera UID as the "uid" extra. The alarm row also passes
     * isJuHe, and the remove row opens the confirm dialog instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_password:
                Intent intent = new Intent(this, PasswordSettingActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                startActivity(intent);
                break;

            case R.id.action_with_alarm:

                intent = new Intent(this, OsAlarmActionActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                intent.putExtra("isJuHe", isJuHe);
                startActivity(intent);
                break;

            case R.id.tv_os_set://OS设置

                intent = new Intent(this, OsSetActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                startActivity(intent);

                break;

            case R.id.audio_setup:
                intent = new Intent(this, AudioSettingActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                startActivity(intent);

                break;
            case R.id.video_settings:
                intent = new Intent(this, VideoSettingActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                startActivity(intent);
                break;
            case R.id.wifi_settings:
                intent = new Intent(this, WifiSettingActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                startActivity(intent);
                break;
            case R.id.sd_card_set:
                intent = new Intent(this, SDCardSettingActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                startActivity(intent);
                break;
            case R.id.equipment_time_setting:
                intent = new Intent(this, TimeSettingActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                startActivity(intent);
                break;
            case R.id.mailbox_settings:
                intent = new Intent(this, EmailSettingActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                startActivity(intent);
                break;
            case R.id.ftp_settings:
                intent = new Intent(this, FtpSettingActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                startActivity(intent);
                break;
            case R.id.system_settings:
                intent = new Intent(this, SystemSettingActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                startActivity(intent);
                break;
            case R.id.equipment_information:
                intent = new Intent(this, OsDeviceInfoActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                startActivity(intent);
                break;
            case R.id.dev_unaccountanddel:
                showDeleteCameraDialog(mCamera, Effectstype.Slidetop);
                break;

            case R.id.iv_rf:
            case R.id.tv_rf:
                intent = new Intent(this, RFActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 删除对话框
     *
     * @param camera
     * @param mEffectstype
     */
    private void showDeleteCameraDialog(final MyCamera camera, Effectstype mEffectstype) {
        // Button 1 only dismisses the dialog. Button 2 starts the removal sequence.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder.withTitle(getString(R.string.tip_reminder))
                .withMessage(getString(R.string.tips_msg_delete_camera))
                .withEffect(mEffectstype)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog, the HTTP unbind, the account clear command, the timer
                // cancel, the push unbind, the share key removal and the unregister command are
                // all issued here. The local teardown is posted one second later as message
                // 0x10001, which disconnects the camera; the commands above are therefore sent
                // while the session is still open.
                dialogBuilder.dismiss();
                showjuHuaDialog();
                UnBindDev(camera);
                UnRegisterrAccount();

                if (camera.getIsLiteOs()) {
                    // A new CameraFragment is built here only to check and cancel this camera's
                    // timer.
                    CameraFragment mainFrag = new CameraFragment();
                    if (mainFrag.getliteosTimerFlags(camera)) {
                        mainFrag.cancelTimer(camera);
                    }
                }

                // The outcome of the push unbind arrives at bindPushResult; only onUnBindFail
                // there stores anything.
                camera.bindPushState(false, bindPushResult);
                HiTools.removeAllShareKey(OsAliveSettingActivity.this, camera);
                sendUnRegister(camera, 0);
                Message message = mHandler.obtainMessage();
                message.what = 0x10001;
                message.obj = camera;
                mHandler.sendMessageDelayed(message, 1000);
            }
        }).show();
    }

    /**
     * Moves the callback onto the handler's thread. arg1 carries the command, which the handlers
     * below switch on. arg2 carries the result, where 0 means success.
     */
    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int command, byte[] data, int result) {
        // The payload travels in the bundle under "data", because a Message carries only two ints
        // and one object.
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);

        Message message = mHandler.obtainMessage();
        message.what = -1879048189;
        message.obj = hiCamera;
        message.arg1 = command;
        message.arg2 = result;
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * Session state reaches mHandler as code -1879048191, with the result in arg1 and a delay of
     * 200 ms.
     */
    @Override
    public void receiveSessionState(HiCamera hiCamera, int resultCode) {
        Message message = Message.obtain();
        message.what = -1879048191;
        message.obj = hiCamera;
        message.arg1 = resultCode;
        mHandler.sendMessageDelayed(message, 200);
    }


    /**
     * Built with the no-argument Handler constructor during field setup, so it uses the main
     * looper. Every case can therefore touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1879048191:
                    // State 3 shows the wrong-password toast, opens EditCameraActivity and
                    // finishes. It then also meets the next check, which disables all rows.
                    if (msg.arg1 == 3) {
                        HiToast.showToast(OsAliveSettingActivity.this, getString(R.string.tips_old_password_is_wrong));
                        Intent intent = new Intent(OsAliveSettingActivity.this, EditCameraActivity.class);
                        intent.putExtra("uid", mCamera.getUid());
                        startActivity(intent);
                        finish();
                    }
                    if (msg.arg1 == 0 || msg.arg1 == 3) {
                        for (int i = 0; i < ll_parent.getChildCount(); i++) {
                            ll_parent.getChildAt(i).setEnabled(false);
                        }
                    } else if (msg.arg1 == 4) {
                        if (mCamera.getDev_level() == 30 || mCamera.getDev_level() == 31) {
                            HiToast.showToast(OsAliveSettingActivity.this, getString(R.string.share_del));
                            dismissjuHuaDialog();
                            finish();
                            return;
                        }

                        if (mCamera.getDev_level() == 20 || mCamera.getDev_level() == 21) {
                            dismissjuHuaDialog();
                            finish();
                            return;
                        }

                        if (mCamera.getDev_level() == 11) {
                            dismissjuHuaDialog();
                            HiToast.showToast(OsAliveSettingActivity.this, getString(R.string.already_account));
                            finish();

                            return;
                        }

                        // The tip flag is stored on the camera and read back at once. A password
                        // of exactly "admin" closes the screen with the modify toast.
                        if ("admin".equals(mCamera.getPassword())) {
                            mCamera.setShowPasswordTip(true);
                        } else {
                            mCamera.setShowPasswordTip(false);
                        }

                        if (mCamera.isShowPasswordTip()) {
                            dismissjuHuaDialog();
                            HiToast.showToast(OsAliveSettingActivity.this, getString(R.string.tip_modify_content));
                            finish();
                            return;
                        }

                        // Repeats the 18439 check from initView, for a camera that reaches state 4
                        // after the screen opened.
                        if (mCamera.appGetCommandFunction(18439)) {
                            tvOsSet.setVisibility(View.VISIBLE);
                        } else {
                            tvOsSet.setVisibility(View.GONE);
                            isJuHe = true;
                        }

                        rl_loading.setVisibility(View.GONE);

                        for (int i = 0; i < ll_parent.getChildCount(); i++) {
                            ll_parent.getChildAt(i).setEnabled(true);
                        }
                        // The share list read here (16744) decides whether the share text shows.
                        mCamera.sendIOCtrl(16744, new byte[0]);
                    }
                    break;
                // Command replies with result 0 go to handIOCTRLSuccess; any other result goes to
                // handIOCTRLFail.
                case -1879048189:
                    if (msg.arg2 == 0) {
                        handIOCTRLSuccess(msg);
                    } else {
                        handIOCTRLFail(msg);
                    }
                    break;
                // Local removal: stops the wake-up, disconnects, clears the UID from groups,
                // removes the camera from the list and the database, and shows the success toast.
                case 0x10001:

                    mCamera.Wol_WakeUpStop();
                    mCamera.disconnect(1);
                    hand4Data(mCamera.getUid());
                    mCamera.deleteInCameraList();
                    mCamera.deleteInDatabase(OsAliveSettingActivity.this);
                    dismissjuHuaDialog();
                    HiToast.showToast(OsAliveSettingActivity.this, getString(R.string.tips_remove_success));

                    Intent intent = new Intent(OsAliveSettingActivity.this, MainActivity.class);
                    // CLEAR_TOP closes every activity above an existing MainActivity in the task,
                    // so the settings screens opened on top of it are dropped.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 接收IOCTRL数据成功
     *
     * @param msg
     */
    private void handIOCTRLSuccess(Message msg) {
        // Only command 16744 is handled here; replies to other commands are ignored.
        Bundle bundle = msg.getData();
        byte[] data = bundle.getByteArray("data");
        switch (msg.arg1) {
            case 16744:
                // Dev levels 30, 31, 20 and 21 close the screen without touching the share text.
                if (mCamera.getDev_level() == 30 || mCamera.getDev_level() == 31) {
                    dismissjuHuaDialog();
                    finish();
                    return;
                }
                if (mCamera.getDev_level() == 20 || mCamera.getDev_level() == 21) {
                    dismissjuHuaDialog();
                    finish();
                    return;
                }

                // showShare becomes true when data is null, when the trimmed string is empty, or
                // when the string does not start with mUserheadstr. If it does start with it, the
                // text shows only when the part after the first colon of the first "|"-field
                // equals mUsermd5str.
                boolean showShare = false;
                HiChipDefines.HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT structEmail = new HiChipDefines.HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT(
                        data);
                String thisUserMD5Str = HiDataValue.mUsermd5str;
                if (data != null) {
                    HiLog.e("HI_P2P_GET_EMAIL_PARAM_NEWPWD255_EXT:" + data[0] + data[1] + data[2] + data[3]);
                    String mUserNoMD5Str = new String(structEmail.strPasswd);
                    // The password bytes are cut just after the last "|", with the cut capped at
                    // 256 characters. For example, "P:m5|zz" has its last "|" at 4 and keeps
                    // "P:m5|". With no "|" the position is -1, so a single character is kept.
                    int position = mUserNoMD5Str.lastIndexOf("|");
                    if (position + 1 > 256) {
                        position = 256 - 1;
                    }
                    mUserNoMD5Str = mUserNoMD5Str.substring(0,
                            (position + 1) < 1 ? 1 : (position + 1));
                    HiLog.e(mUserNoMD5Str.length() + "HI_P2P_GET_EMAIL_PARAM_NEWPWD255_EXT:" + mUserNoMD5Str);
                    // After the cut the string is never empty if it had at least one character, so
                    // the else branch covers only a zero-length password string.
                    if (mUserNoMD5Str.length() > 0) {
                        int head = mUserNoMD5Str.indexOf(HiDataValue.mUserheadstr);
                        if (head != 0 || head == -1) {
                            showShare = true;
                        } else {
                            // For "P:m5|" the split on "|" gives ["P:m5"], and the split on ":"
                            // gives ["P", "m5"]. "m5" is then compared with mUsermd5str.
                            String[] fields = mUserNoMD5Str.split("\\|");
                            HiLog.e("" + mUserNoMD5Str);
                            HiLog.e("" + fields.length);
                            if (fields.length > 0) {
                                HiLog.e("" + fields[0]);
                                String[] strCode = fields[0].split(":");
                                if (strCode.length > 1) {
                                    HiLog.e(strCode[1] + ":::" + thisUserMD5Str);
                                    if (strCode[1].equals(thisUserMD5Str)) {
                                        if (titleView != null) {
                                            titleView.getRightText().setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        showShare = true;
                    }
                } else {
                    showShare = true;
                }
                if (showShare) {
                    if (titleView != null) {
                        titleView.getRightText().setVisibility(View.VISIBLE);
                    }
                }

        }
    }

    /**
     * 接收IOCTRL数据失败
     *
     * @param msg
     */
    private void handIOCTRLFail(Message msg) {
        // The listed commands only dismiss the progress dialog on failure, and 18460 adds a
        // network error toast. Failures of any other command are not reported.
        switch (msg.arg1) {
            case 18439:
            case 18440:
            case 18442:
            case 65545:
            case 65549:
            case 65589:
            case 65591:
                dismissjuHuaDialog();
                break;

            // Same dismissal as the cases above, followed by the network error toast.
            case 18460:
                dismissjuHuaDialog();
                HiToast.showToast(this, getString(R.string.netword_abnormal));
                break;
        }
    }


    /**
     * Sends command 16745 with a 976-byte zero buffer, and only when the camera reports that
     * command.
     */
    private void UnRegisterrAccount() {
        if (mCamera.getCommandFunction(16745)) {
            byte[] data = new byte[976];
            Arrays.fill(data, (byte) 0);
            mCamera.sendIOCtrl(
                    16745, data);
        }
    }

    /**
     * 取消注册后群组和注册信息的变化处理
     *
     * @param id
     */
    private void hand4Data(String id) {
        // Clears the UID from both group lists. In each saved group the first matching slot is
        // nulled and the group is saved, and a group whose slots 0 to 3 are all empty is deleted
        // from the database and the list. The in-use groups get the same slot clearing, in memory
        // only.
        DatabaseManager mDatabaseManager = new DatabaseManager(this);
        Iterator<GroupBeanSave> interator = HiDataValue.groupListSave.iterator();
        while (interator.hasNext()) {
            GroupBeanSave groupBean = interator.next();
            for (int i = 0; i < groupBean.getCameraArray().length; i++) {
                if (id.equals(groupBean.getCameraArray()[i])) {
                    groupBean.getCameraArray()[i] = null;
                    mDatabaseManager.updateGroup(groupBean);
                    break;
                }
            }
            // Reads slots 0 to 3 directly, so each camera array must hold at least four entries.
            if (TextUtils.isEmpty(groupBean.getCameraArray()[0]) && TextUtils.isEmpty(groupBean.getCameraArray()[1])
                    && TextUtils.isEmpty(groupBean.getCameraArray()[2])
                    && TextUtils.isEmpty(groupBean.getCameraArray()[3])) {
                mDatabaseManager.deleteGroup(groupBean);
                // Removing through the iterator keeps the loop over the shared list valid; a
                // remove on the list itself during iteration would throw
                // ConcurrentModificationException.
                interator.remove();
            }
        }

        // Same pass over the in-use groups, matching on the UID of each non-null camera object.
        Iterator<GroupBeanUse> itUse = HiDataValue.groupListUse.iterator();
        while (itUse.hasNext()) {
            GroupBeanUse groupBeanUse = itUse.next();
            for (int i = 0; i < groupBeanUse.getCameraList().length; i++) {
                if (groupBeanUse.getCameraList()[i] != null) {
                    if (groupBeanUse.getCameraList()[i].getUid().equals(id)) {
                        groupBeanUse.getCameraList()[i] = null;
                        break;
                    }
                }
            }
            if (groupBeanUse.getCameraList()[0] == null && groupBeanUse.getCameraList()[1] == null
                    && groupBeanUse.getCameraList()[2] == null && groupBeanUse.getCameraList()[3] == null) {
                itUse.remove();
            }
        }
    }

    /**
     * 向设备发送取消注册
     */
    private void sendUnRegister(MyCamera camera, int type) {
        // Skipped when the push state is 1 or when the camera lacks command 16691. The dialog
        // passes type 0.
        if (camera.getPushState() == 1) {
            return;
        }
        if (!camera.getCommandFunction(16691)) {
            return;
        }
        // The time field is in whole hours since the epoch. For example, 7,200,000 ms divided by
        // 1000 and then by 3600 gives 2.
        camera.sendIOCtrl(16691,
                CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, camera.getPushState(),
                        (int) ((System.currentTimeMillis()) / 1000 / 3600), type));
    }

    /**
     * 获取绑定信息后回调操作
     */
    MyCamera.OnBindPushResult bindPushResult = new MyCamera.OnBindPushResult() {

        // On bind success, LiteOS cameras get the cache flag set to 2. The server from push is
        // stored and the camera is saved, then the server and the token are sent, in that order.
        @Override
        public void onBindSuccess(MyCamera camera) {
            HiLog.e("onBindSuccess");
            if (camera.getIsLiteOs()) {
                SharePreUtils.putInt("cache", OsAliveSettingActivity.this, camera.getUid() + "isOpenedDefaultAlarmPush", 2);
            }
            if (camera.push != null) {
                camera.setServerData(camera.push.getPushServer());
            }
            camera.updateInDatabaseUser(OsAliveSettingActivity.this);
            sendServer(camera);
            sendRegisterToken(camera);
        }

        @Override
        public void onBindFail(MyCamera camera) {
            HiLog.e("==pushonBindFail");
        }

        @Override
        public void onUnBindSuccess(MyCamera camera) {
            HiLog.e("==push onUnBindSuccess");
        }

        // After a failed unbind, a positive push state is saved under "subId", keyed by UID.
        @Override
        public void onUnBindFail(MyCamera camera) {
            HiLog.e("onUnBindFail");
            if (camera.getPushState() > 0) {
                SharePreUtils.putInt("subId", OsAliveSettingActivity.this, camera.getUid(), camera.getPushState());
            }
        }

        // A null token only records the local push state; nothing is sent to the device.
        @Override
        public void onBindTokenIsNull(MyCamera camera, boolean isAlarmPush) {
            setLocationPushuState(camera, isAlarmPush);
        }

    };

    /**
     * 保存并向设备发送告警推送地址
     *
     * @param camera
     */
    protected void sendServer(MyCamera camera) {
        // A missing server is filled from getPushAddressByUID and saved before the capability
        // check, so it is stored even when 16735 is unsupported.
        if (camera.getServerData() == null) {
            String ip = camera.getPushAddressByUID();
            camera.setServerData(ip);
            camera.updateServerInDatabase(this);
        }
        // From here on, nothing is sent unless the camera reports command 16735.
        if (!camera.getCommandFunction(16735)) {
            return;
        }

        if (camera.push != null) {
            // Only a server string of exactly four dot-separated parts, each passing isInteger, is
            // sent. A string with letters in it, or with a different number of parts, is dropped.
            String[] data = camera.push.getPushServer().split("\\.");
            if (data.length == 4) {
                if (isInteger(data[0]) && isInteger(data[1]) && isInteger(data[2]) && isInteger(data[3])) {
                    byte[] bytePushServer = CamHiDefines.HI_P2P_ALARM_ADDRESS.parseContent(camera.push.getPushServer());
                    HiLog.e("==push.getPushServer()sendServer()" + camera.push.getPushServer());
                    camera.sendIOCtrl(16735, bytePushServer);
                }
            }
        }

    }

    /**
     * 向设备注册推送Token
     */
    protected void sendRegisterToken(MyCamera camera) {
        // Sends only for push states other than 0 and 1, and only when command 16690 is supported.
        // The last argument is 1 here, where sendUnRegister passes its type.
        if (camera.getPushState() == 1 || camera.getPushState() == 0) {
            return;
        }
        if (!camera.getCommandFunction(16690)) {
            return;
        }
        camera.sendIOCtrl(
                16690,
                CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(
                        0,
                        camera.getPushState(),
                        (int) ((System.currentTimeMillis()) / 1000 / 3600), 1));
    }


    /**
     * The push state becomes 1 when state is true and 0 otherwise, and is saved. The cache flag 2
     * is written only on the true branch, and only for LiteOS cameras.
     */
    private void setLocationPushuState(MyCamera myCamera, boolean state) {
        if (state) {
            if (myCamera.mIsLiteOs) {
                SharePreUtils.putInt("cache", this, myCamera.getUid() + "isOpenedDefaultAlarmPush", 2);
            }
        }
        myCamera.setPushState(state ? 1 : 0);
        myCamera.updateInDatabaseUser(this);
    }

    /**
     * Accepts an optional "+" or "-" followed by any number of digits, zero included. The pattern
     * is compiled again on each call.
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * Static handle to the current instance, set in init and cleared in onDestroy.
     */
    public static Activity mActivity;
    private ImageView mIvRF;

    /**
     * The two blink cases post each other every 200 ms, so the loop runs until message 9991766
     * arrives.
     */
    private Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HiLog.e("Share_Dev_Dialog   " + msg.what);
            switch (msg.what) {
                case mHi_delShare_dialog:
                    if (titleView != null) {
                        titleView.setRightTextvis(View.INVISIBLE);
                    }
                    mTimeHandler.sendEmptyMessageDelayed(9991765, 200);
                    break;
                case 9991765:
                    if (titleView != null) {
                        titleView.setRightTextvis(View.VISIBLE);
                    }
                    mTimeHandler.sendEmptyMessageDelayed(mHi_delShare_dialog, 200);
                    break;
                case 9991766:
                    if (titleView != null) {
                        titleView.setRightTextvis(View.VISIBLE);
                    }
                    // A null token removes every pending message and callback of this handler,
                    // which ends the blink loop.
                    mTimeHandler.removeCallbacksAndMessages(null);
                    break;
            }
        }
    };


    /**
     * 设备删除,解绑APP
     */
    private void UnBindDev(final MyCamera mCamera) {
        // The parameter mCamera hides the field of the same name; the dialog passes the field's
        // camera.
        Gson gson = new Gson();
        // The request body holds the login token, the camera UID and the current date, turned into
        // JSON by Gson.
        UnbindDevBean unbindDevBean = new UnbindDevBean(LoginUserInfo.getInstance().getToken(this), mCamera.getUid(), DateUtils.getDate());
        String json = gson.toJson(unbindDevBean);
        LogUtils.iTag("==API_NETWORK_INFO", "--------删除设备\n  请求参数: " + json);
        // The request is bound to the activity lifecycle. Its success is ignored, and its error
        // is shown.
        HttpRequestFactory.getInstance().unbindDev(json).compose(bindToLifecycle()).safeSubscribe(new BaseSubscriber<BaseEntity_T<EmptyBean>>() {
            @Override
            protected void _onNext(BaseEntity_T<EmptyBean> emptyBeanBaseEntity_t) {

            }

            @Override
            protected void _onError(String message) {
                HiToast.showToast(OsAliveSettingActivity.this, message);
            }
        });
    }
}
