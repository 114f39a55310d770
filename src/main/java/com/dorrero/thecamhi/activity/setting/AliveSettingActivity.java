/*
 * Shows the settings menu for one camera, chosen by the "uid" extra from the shared camera list,
 * and opens each sub-screen with that uid. The rows in ll_parent are enabled or disabled from the
 * connection state that arrives through the session listener, which is registered only while the
 * screen is resumed. The title button leads to device sharing, and a "sharedev" extra of 1 makes
 * that button blink for about two seconds. Deleting the device first sends the server unbind,
 * account-clearing and push commands, then one second later a handler message disconnects the
 * camera, removes it from groups, the list and the database, and returns to the main screen.
 */
package com.dorrero.thecamhi.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hichip.base.HiLog;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;
import com.hichip.tools.Packet;
import com.dorrero.R;
import com.dorrero.customview.dialog.Effectstype;
import com.dorrero.customview.dialog.NiftyDialogBuilder;
import com.dorrero.hichip.activity.RF.RFActivity;
import com.dorrero.hichip.activity.RF.RFAlarmlog;
import com.dorrero.hichip.activity.Share.ShareQRCodeActivity;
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
import com.dorrero.thecamhi.tmjl.bean.EmptyBean;
import com.dorrero.thecamhi.tmjl.bean.UnbindDevBean;
import com.dorrero.thecamhi.tmjl.net.base.BaseEntity_T;
import com.dorrero.thecamhi.tmjl.net.base.BaseSubscriber;
import com.dorrero.thecamhi.tmjl.net.base.HiActivity;
import com.dorrero.thecamhi.tmjl.net.bean.LoginUserInfo;
import com.dorrero.thecamhi.tmjl.net.service.HttpRequestFactory;
import com.dorrero.thecamhi.tmjl.net.utils.LogUtils;
import com.dorrero.thecamhi.tmjl.utils.DateUtils;
import com.dorrero.thecamhi.tmjl.utils.FormatUtils;
import com.dorrero.thecamhi.tmjl.utils.MD5Utils;
import com.dorrero.thecamhi.utils.BitmapUtils;
import com.dorrero.thecamhi.utils.SharePreUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for every settings row and as the session callback for mCamera, so
 * both interfaces must stay registered with the same instance.
 */
public class AliveSettingActivity extends HiActivity implements View.OnClickListener, ICameraIOSessionCallback {
    private TitleView titleView;
    private MyCamera mCamera;
    private ImageView mIvRF;
    /**
     * A value of 1 comes from the "sharedev" extra and starts the blinking of the share button in
     * initView; any other value leaves the title still.
     */
    private int mShare_Dev = 0;
    /**
     * Message code for the "hide" step of the blink; the code one above it is the "show" step, so
     * the two must stay adjacent.
     */
    private final int mHi_delShare_dialog = 9991764;
    /**
     * Holds the settings rows; each child's enabled flag follows the connection state, so rows
     * added here are switched on and off with the others.
     */
    private LinearLayout ll_parent;
    private TextView tv4g;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The uid is the only key used to find the camera; every sub-screen later gets the same
        // uid back as its own extra.
        String uid = getIntent().getStringExtra("uid");
        mShare_Dev = getIntent().getIntExtra("sharedev", 0);
        // The first camera whose uid matches is taken, so with duplicate uids in the list the
        // earlier entry wins.
        for (MyCamera camera : HiDataValue.CameraList) {
            if (uid.equals(camera.getUid())) {
                mCamera = camera;
                break;
            }
        }
        // Without a matching camera the screen closes before initView, so none of the views or
        // listeners are set up.
        if (mCamera == null) {
            finish();
            HiToast.showToast(this, getString(R.string.disconnect));
            return;
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) {
            // The nickname is set again on each resume, so a name stored on mCamera while this
            // screen was paused shows here.
            TextView mNicknameTextView = findViewById(R.id.nickname_alive_setting);
            mNicknameTextView.setText(mCamera.getNikeName());
            // Registration here and removal in onPause keep session callbacks limited to the time
            // the screen is in front.
            mCamera.registerIOSessionListener(this);
        }
        // Rows are enabled only in state 4. The state is read again on each return, as changes made
        // while paused never reach mHandler; later ones do.
        for (int i = 0; i < ll_parent.getChildCount(); i++) {
            ll_parent.getChildAt(i).setEnabled(mCamera.getConnectState() == 4);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            // Must pair with the registration in onResume; without it the camera would keep
            // calling back into a paused screen.
            mCamera.unregisterIOSessionListener(this);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.alive_setting_activity;
    }

    private void initView() {
        HiLog.e("initView");
        titleView = findViewById(R.id.title_top);
        titleView.setTitle(getString(R.string.camera_setup));
        titleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        titleView.setButton(TitleView.NAVIGATION_BUTTON_RIGHT_TEXT);
        titleView.setRightText(R.string.tips_share);
        // The left button closes the screen; the right text button opens sharing for level 1,
        // shows a toast for level 11, and does nothing for any other level.
        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                switch (which) {
                    case TitleView.NAVIGATION_BUTTON_LEFT:
                        finish();
                        break;
                    case TitleView.NAVIGATION_BUTTON_RIGHT_TEXT:
                        if (mCamera.getDev_level() == 1) {
                            HiLog.e("Share_Dev_Dialog   ");
                            //设备分享
                            Intent intent = new Intent(AliveSettingActivity.this, ShareDeviceActivity.class);
                            intent.putExtra("uid",mCamera.getUid());
                            startActivity(intent);

                        } else if (mCamera.getDev_level() == 11) {
                            //共享账户设备无法分享
                            HiToast.showToast(AliveSettingActivity.this, getString(R.string.already_account));
                        }
                        break;
                }
            }
        });

        ImageView mSnapshot = findViewById(R.id.snapshot_alive_setting);
        if (mCamera != null) {
            if (mCamera.snapshot != null) {
                // The snapshot is drawn with a corner radius of 50; when the camera has no
                // snapshot the layout's own image stays.
                mSnapshot.setImageBitmap(BitmapUtils.setRoundedCorner(mCamera.snapshot, 50));
            }
            TextView mNicknameTextView = findViewById(R.id.nickname_alive_setting);
            mNicknameTextView.setText(mCamera.getNikeName());
            TextView mUidTextView = findViewById(R.id.uid_alive_setting);
            mUidTextView.setText(mCamera.getUid());
        }
        TextView RF_set = findViewById(R.id.tv_rf);
        ImageView RF_image = findViewById(R.id.iv_rf);
        TextView mModifyPassword = findViewById(R.id.modify_password);
        mModifyPassword.setOnClickListener(this);
        LinearLayout mAlarmMotion = findViewById(R.id.alarm_motion_detection);
        mAlarmMotion.setOnClickListener(this);
        TextView mAlarmLinkage = findViewById(R.id.action_with_alarm);
        mAlarmLinkage.setOnClickListener(this);
        TextView mTimeShot = findViewById(R.id.timing_video);
        mTimeShot.setOnClickListener(this);
        TextView mAudioSet = findViewById(R.id.audio_setup);
        mAudioSet.setOnClickListener(this);
        TextView mVideoSet = findViewById(R.id.video_settings);
        mVideoSet.setOnClickListener(this);
        TextView mWifiSet = findViewById(R.id.wifi_settings);
        mWifiSet.setOnClickListener(this);
        TextView mSdCardSet = findViewById(R.id.sd_card_set);
        mSdCardSet.setOnClickListener(this);
        TextView mDevTimeZone = findViewById(R.id.equipment_time_setting);
        mDevTimeZone.setOnClickListener(this);
        TextView mMailboxSet = findViewById(R.id.mailbox_settings);
        mMailboxSet.setOnClickListener(this);
        //ftp相关设置
        TextView mFtpSet = findViewById(R.id.ftp_settings);
        // The FTP row is hidden unless the camera reports capability 16826, but it still gets a
        // click listener.
        if (!mCamera.getCommandFunction(16826)) {
            mFtpSet.setVisibility(View.GONE);
        }
        mFtpSet.setOnClickListener(this);
        TextView mDevSet = findViewById(R.id.system_settings);
        mDevSet.setOnClickListener(this);
        TextView mDevInfo = findViewById(R.id.equipment_information);
        mDevInfo.setOnClickListener(this);
        TextView mDevAccount = findViewById(R.id.dev_unaccountanddel);
        mDevAccount.setOnClickListener(this);
        mIvRF = findViewById(R.id.iv_rf);
        mIvRF.setOnClickListener(this);
        ll_parent = findViewById(R.id.ll_parent);
        //人体红外
        TextView tv_human_alarm = findViewById(R.id.action_human_alarm);
        tv_human_alarm.setOnClickListener(this);
        // The human alarm row is made visible only when capability 16795 is reported; otherwise it
        // keeps the layout's visibility.
        if (mCamera.appGetCommandFunction(16795)) {
            tv_human_alarm.setVisibility(View.VISIBLE);
        }
        tv4g = findViewById(R.id.fg_setting);
        tv4g.setOnClickListener(this);
        // With capability 16802 or 16814 the mobile-network row replaces the Wi-Fi row; with 16814
        // the string's "4G" becomes "5G", e.g. "4G settings" turns into "5G settings", and a
        // string without "4G" is left as is.
        boolean isCan5g = mCamera.appGetCommandFunction(16814);
        if (mCamera.appGetCommandFunction(16802) || isCan5g) {
            tv4g.setVisibility(View.VISIBLE);
            TextView tvWifiSetting = findViewById(R.id.wifi_settings);
            tvWifiSetting.setVisibility(View.GONE);
            String title = getString(R.string.g4_set);
            if (isCan5g && title.contains("4G")) {
                title = title.replace("4G", "5G");
            }
            tv4g.setText(title);
        }
        HiLog.e("initViewddd");
        // The hide step runs after 100 ms, and the stop message after 2000 ms ends the blink loop
        // started by the hide step.
        if (1 == mShare_Dev) {
            mTimeHandler.sendEmptyMessageDelayed(mHi_delShare_dialog, 100);
            mTimeHandler.sendEmptyMessageDelayed(9991766, 2000);
        }
    }

    /**
     * Runs on the thread that created the activity, so view changes from session callbacks and the
     * delayed delete are made there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Session state from receiveSessionState: states 0 and 3 disable every row, state
                // 4 enables them, and any other state leaves them as they are.
                case -1879048191:
                    if (msg.arg1 == 0 || msg.arg1 == 3) {
                        for (int i = 0; i < ll_parent.getChildCount(); i++) {
                            ll_parent.getChildAt(i).setEnabled(false);
                        }
                    } else if (msg.arg1 == 4) {
                        for (int i = 0; i < ll_parent.getChildCount(); i++) {
                            ll_parent.getChildAt(i).setEnabled(true);
                        }
                    }
                    break;
                // Final delete step, posted one second after the confirm button; by then the
                // server unbind, account clearing, push unbinding and share-key removal have been
                // started from the dialog.
                case 65537:
                    // The wake-up is stopped and the session disconnected before the camera leaves
                    // the group lists, the camera list and the database, so nothing below works on
                    // a live connection.
                    mCamera.Wol_WakeUpStop();
                    mCamera.disconnect(1);
                    hand4Data(mCamera.getUid());
                    mCamera.deleteInCameraList();
                    mCamera.deleteInDatabase(AliveSettingActivity.this);
                    dismissjuHuaDialog();
                    HiToast.showToast(AliveSettingActivity.this, getString(R.string.tips_remove_success));
                    Intent intent = new Intent(AliveSettingActivity.this, MainActivity.class);
                    // CLEAR_TOP returns to an existing main screen and closes the screens above
                    // it, this one included.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Drives the blink of the share button: each show or hide step queues the other after 200 ms,
     * so the text flips five times a second until the stop message.
     */
    private Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HiLog.e("Share_Dev_Dialog   " + msg.what);
            switch (msg.what) {
                // Hides the share text and queues the show step in 200 ms.
                case mHi_delShare_dialog:
                    if (titleView != null) {
                        titleView.setRightTextvis(View.INVISIBLE);
                    }
                    mTimeHandler.sendEmptyMessageDelayed(mHi_delShare_dialog + 1, 200);
                    break;
                // Shows the share text and queues the hide step again in 200 ms, which keeps the
                // loop running.
                case mHi_delShare_dialog + 1:
                    if (titleView != null) {
                        titleView.setRightTextvis(View.VISIBLE);
                    }
                    mTimeHandler.sendEmptyMessageDelayed(mHi_delShare_dialog, 200);
                    break;
                // Scheduled 2000 ms after start; it leaves the text visible and clears every
                // pending message, including the next blink step, so the loop stops in the shown
                // state.
                case 9991766:
                    if (titleView != null) {
                        titleView.setRightTextvis(View.VISIBLE);
                    }
                    mTimeHandler.removeCallbacksAndMessages(null);
                    break;
            }
        }
    };

    /**
     * Builds a full-screen popup that takes a mobile number, adds it to the camera's user list and
     * sends that list in the command format the camera supports, then opens the QR screen for that
     * user.
     */
    protected void Share_Dev_Dialog() {

        if (mCamera == null) {
            return;
        }

        View popupView = View.inflate(this, R.layout.dialog_share_layout, null);
        // The popup fills the screen with a transparent background; being focusable and
        // outside-touchable lets a touch outside or the back key dismiss it, as the cancel button
        // does.
        final PopupWindow mShareDevicePop = new PopupWindow(popupView);
        mShareDevicePop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mShareDevicePop.setOutsideTouchable(true);
        mShareDevicePop.setFocusable(true);
        mShareDevicePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mShareDevicePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mShareDevicePop.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        final EditText et_username = popupView.findViewById(R.id.et_username);
        popupView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDevicePop.dismiss();
            }
        });

        popupView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty input, then mobile number format, then the user's
                // own account number; each failure shows a long toast and keeps the popup open.
                String userName = et_username.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(AliveSettingActivity.this, getString(R.string.username_not_empty), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!FormatUtils.isMobile(userName)) {
                    Toast.makeText(AliveSettingActivity.this, getString(R.string.not_right_mobile), Toast.LENGTH_LONG).show();
                    return;
                }
                if (userName.equals(HiDataValue.userAccount_num)) {
                    Toast.makeText(AliveSettingActivity.this, getString(R.string.dev_share_self), Toast.LENGTH_LONG).show();
                    return;
                }
                // Only the MD5 of the number goes to the QR screen; the plain number is what is
                // placed in the user list sent to the camera.
                String usernameMd5 = MD5Utils.md5(userName);
                String user_bind = mCamera.getUser_bind();
                HiLog.e(user_bind.length() + ":" + user_bind);
                // Buffer size picks the command: 256 when 16826 is reported, otherwise 732 for
                // 16746, then 476 for 16654, and 456 when none of them is.
                int sendUserBindMaxLen = 456;
                if (mCamera.getCommandFunction(16826)) {//新增共享协议
                    sendUserBindMaxLen = 256;
                } else {
                    if (mCamera.getCommandFunction(16746)) {//新增共享协议
                        sendUserBindMaxLen = 732;
                    } else if (mCamera.getCommandFunction(16654)) {
                        sendUserBindMaxLen = 476;
                    }
                }
                byte[] data = new byte[sendUserBindMaxLen];
                // If the stored list holds the user's MD5 after its first character, the new
                // number is appended with a "|" separator; otherwise the list is rebuilt as head +
                // MD5 + "|" + number + "|".
                if (user_bind.indexOf(HiDataValue.mUsermd5str) > 0) {
                    if (user_bind.indexOf(userName) > 0) {
                        // A number already in the list sets the size to 0, which skips both
                        // storing and sending below.
                        user_bind = "";
                        sendUserBindMaxLen = 0;
                    } else {
                        user_bind += userName + "|";
                    }
                } else {
                    user_bind = HiDataValue.mUserheadstr + HiDataValue.mUsermd5str + "|" + userName + "|";
                }
                HiLog.e(user_bind + "");
                // Bytes use the platform's default charset, so the 256-byte limits below count
                // encoded bytes, not characters.
                byte[] bt = user_bind.getBytes();
                // Only strings under 256 bytes are stored locally; longer ones are still sent, cut
                // to 256 bytes. In the duplicate case nothing is sent and the stored list stays.
                if (bt.length < 256 && sendUserBindMaxLen > 0) {
                    mCamera.setUser_bind(user_bind);
                }
                if (sendUserBindMaxLen > 0) {
                    switch (sendUserBindMaxLen) {
                        // The list goes at offset 0 of a 256-byte buffer; a 300-byte list is cut
                        // to its first 256 bytes.
                        case 256:
                            System.arraycopy(bt, 0, data, 0, bt.length > 256 ? 256 : bt.length);
                            mCamera.sendIOCtrl(16825, data);
                            break;
                        // The value 21 is written little-endian into bytes 68 to 71, and the list
                        // starts at 204; 204 + 256 = 460 stays within the 476-byte buffer.
                        case 476:
                            System.arraycopy(Packet.intToByteArray_Little(21), 0, data, 68, 4);
                            System.arraycopy(bt, 0, data, 204, bt.length > 256 ? 256 : bt.length);
                            mCamera.sendIOCtrl(16655, data);
                            break;
                        // Same header at 68, list at 200; 200 + 256 = 456 exactly fills the
                        // buffer.
                        case 456:
                            System.arraycopy(Packet.intToByteArray_Little(21), 0, data, 68, 4);
                            System.arraycopy(bt, 0, data, 200, bt.length > 256 ? 256 : bt.length);
                            mCamera.sendIOCtrl(28930, data);
                            break;
                        // Same header at 68, list at 460; 460 + 256 = 716 fits in 732 bytes.
                        case 732:
                            System.arraycopy(Packet.intToByteArray_Little(21), 0, data, 68, 4);
                            System.arraycopy(bt, 0, data, 460, bt.length > 256 ? 256 : bt.length);
                            mCamera.sendIOCtrl(16747, data);
                            break;
                    }
                }
                // The QR screen opens in every case that passed validation, including the
                // duplicate case where nothing was sent.
                Intent intent = new Intent(AliveSettingActivity.this, ShareQRCodeActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                intent.putExtra("share_username", usernameMd5);
                startActivity(intent);
                mShareDevicePop.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent mIntent;
        // Every row except delete opens its screen with the camera's uid as the "uid" extra.
        switch (view.getId()) {
            case R.id.modify_password:
                mIntent = new Intent(this, PasswordSettingActivity.class);
                mIntent.putExtra("uid", mCamera.getUid());
                startActivity(mIntent);
                break;
            case R.id.alarm_motion_detection:
                // The extended alarm screen is used only when capability 16770 is reported and the
                // camera is not a fisheye model.
                if (mCamera.getCommandFunction(16770) && !mCamera.isFishEye()) {
                    mIntent = new Intent(this, AlarmSettingExtActivity.class);
                } else {
                    mIntent = new Intent(this, AlarmSettingActivity.class);
                }
                mIntent.putExtra("uid", mCamera.getUid());
                startActivity(mIntent);
                break;
            case R.id.action_with_alarm:
                //报警联动
                mIntent = new Intent(this, AlarmActionActivity.class);
                mIntent.putExtra("uid", mCamera.getUid());
                startActivity(mIntent);
                break;
            case R.id.timing_video:
                mIntent = new Intent(this, TimeVideoActivity.class);
                mIntent.putExtra("uid", mCamera.getUid());
                startActivity(mIntent);
                break;
            case R.id.audio_setup:
                mIntent = new Intent(this, AudioSettingActivity.class);
                mIntent.putExtra("uid", mCamera.getUid());
                startActivity(mIntent);
                break;
            case R.id.video_settings:
                mIntent = new Intent(this, VideoSettingActivity.class);
                mIntent.putExtra("uid", mCamera.getUid());
                startActivity(mIntent);
                break;
            case R.id.wifi_settings:
                mIntent = new Intent(this, WifiSettingActivity.class);
                mIntent.putExtra("uid", mCamera.getUid());
                startActivity(mIntent);
                break;
            case R.id.sd_card_set:
                mIntent = new Intent(this, SDCardSettingActivity.class);
                mIntent.putExtra("uid", mCamera.getUid());
                startActivity(mIntent);
                break;
            case R.id.equipment_time_setting:
                mIntent = new Intent(this, TimeSettingActivity.class);
                mIntent.putExtra("uid", mCamera.getUid());
                startActivity(mIntent);
                break;
            case R.id.mailbox_settings:
                mIntent = new Intent(this, EmailSettingActivity.class);
                mIntent.putExtra("uid", mCamera.getUid());
                startActivity(mIntent);
                break;
            case R.id.ftp_settings:
                mIntent = new Intent(this, FtpSettingActivity.class);
                mIntent.putExtra("uid", mCamera.getUid());
                startActivity(mIntent);
                break;
            case R.id.system_settings:
                mIntent = new Intent(this, SystemSettingActivity.class);
                mIntent.putExtra("uid", mCamera.getUid());
                startActivity(mIntent);
                break;
            case R.id.equipment_information:
                mIntent = new Intent(this, DeviceInfoActivity.class);
                mIntent.putExtra("uid", mCamera.getUid());
                startActivity(mIntent);
                break;
            case R.id.dev_unaccountanddel:
                showDeleteCameraDialog(mCamera, Effectstype.Slidetop);
                break;
            case R.id.tv_rf:
                mIntent = new Intent(this, RFActivity.class);
                mIntent.putExtra("uid", mCamera.getUid());
                startActivity(mIntent);
                break;
            case R.id.iv_rf:
                // The camera's alarm-log flag is cleared before its log screen opens.
                mCamera.setAlarmLog(false);
                mIntent = new Intent(this, RFAlarmlog.class);
                mIntent.putExtra("uid", mCamera.getUid());
                startActivity(mIntent);
                break;
            case R.id.action_human_alarm:
                mIntent = new Intent(this, AlarmHumanActivity.class);
                mIntent.putExtra("uid", mCamera.getUid());
                startActivity(mIntent);
                break;
            case R.id.fg_setting:
                mIntent = new Intent(this, FourGInfoActivity.class);
                mIntent.putExtra("uid", mCamera.getUid());
                startActivity(mIntent);
                break;

        }
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int command, byte[] data, int result) {

    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {
        // Session callbacks are posted to mHandler instead of touching the views here, so the row
        // changes happen on the handler's thread.
        Message message = Message.obtain();
        message.what = -1879048191;
        message.obj = hiCamera;
        message.arg1 = state;
        mHandler.sendMessage(message);
    }

    //设备删除
    private void showDeleteCameraDialog(final MyCamera camera, Effectstype effect) {
        // Button 1 only closes the dialog; button 2 runs the delete.
        final NiftyDialogBuilder deleteCameraDialogBuilder = NiftyDialogBuilder.getInstance(this);
        deleteCameraDialogBuilder.withTitle(getString(R.string.tip_reminder)).withMessage(getString(R.string.tips_msg_delete_camera)).withEffect(effect).setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCameraDialogBuilder.dismiss();
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner shown here is dismissed by the delayed step in mHandler, so it stays
                // up for at least one second.
                deleteCameraDialogBuilder.dismiss();
                showjuHuaDialog();
                UnBindDev(mCamera);
                UnRegisterrAccount();
                // LiteOS devices: cancel the running timer
                if (camera.getIsLiteOs()) {
                    CameraFragment mCameraFragment = new CameraFragment();
                    if (mCameraFragment.getliteosTimerFlags(camera)) {
                        mCameraFragment.cancelTimer(camera);
                    }
                }
                // Push unbinding reports back through bindPushResult, which handles success,
                // failure and a missing token.
                camera.bindPushState(false, bindPushResult);
                HiTools.removeAllShareKey(AliveSettingActivity.this, camera);
                // Flag 0 is passed to the unregister command, where sendRegisterToken passes 1.
                sendUnRegister(camera, 0);
                // The rest of the removal is delayed by 1000 ms through message 65537.
                Message msg = mHandler.obtainMessage();
                msg.what = 65537;
                msg.obj = camera;
                mHandler.sendMessageDelayed(msg, 1000);
            }
        }).show();
    }

    /**
     * Clears the account list on the camera by sending an all-zero list in the format chosen from
     * the capabilities, checked in this order: 16826, 16747, 16655, 28930; with none of them
     * nothing is sent.
     */
    private void UnRegisterrAccount() {
        if (mCamera.getCommandFunction(16826)) {
            byte[] data = new byte[256];
            Arrays.fill(data, (byte) 0);
            mCamera.sendIOCtrl(16825, data);
        } else if (mCamera.getCommandFunction(16747)) {
            byte[] data = new byte[732];
            Arrays.fill(data, (byte) 0);
            System.arraycopy(Packet.intToByteArray_Little(21), 0, data, 68, 4);
            mCamera.sendIOCtrl(16747, data);
        } else if (mCamera.getCommandFunction(16655)) {
            byte[] data = new byte[476];
            Arrays.fill(data, (byte) 0);
            System.arraycopy(Packet.intToByteArray_Little(21), 0, data, 68, 4);
            mCamera.sendIOCtrl(16655, data);
        } else if (mCamera.getCommandFunction(28930)) {
            // A new Java byte array is already zero-filled, so this buffer holds only the header
            // value 21 at bytes 68 to 71.
            byte[] data = new byte[456];
            System.arraycopy(Packet.intToByteArray_Little(21), 0, data, 68, 4);
            mCamera.sendIOCtrl(28930, data);
        }
    }

    /**
     * Removes the uid from the saved groups and the in-use groups, and drops any group whose four
     * slots are then all empty.
     */
    private void hand4Data(String strUid) {
        DatabaseManager mgr = new DatabaseManager(this);
        // An explicit iterator lets empty groups be removed while the list is being walked.
        Iterator<GroupBeanSave> dtaIterator = HiDataValue.groupListSave.iterator();
        while (dtaIterator.hasNext()) {
            GroupBeanSave group = dtaIterator.next();
            for (int j = 0; j < group.getCameraArray().length; j++) {
                // Only the first slot holding the uid is cleared, and the group is written back to
                // the database at once.
                if (strUid.equals(group.getCameraArray()[j])) {
                    group.getCameraArray()[j] = null;
                    mgr.updateGroup(group);
                    break;
                }
            }
            // Only slots 0 to 3 are checked, so every saved group's array must have at least four
            // entries; an empty group is deleted from the database and from the list.
            if (TextUtils.isEmpty(group.getCameraArray()[0]) && TextUtils.isEmpty(group.getCameraArray()[1]) && TextUtils.isEmpty(group.getCameraArray()[2]) && TextUtils.isEmpty(group.getCameraArray()[3])) {
                mgr.deleteGroup(group);
                dtaIterator.remove();
            }
        }

        // In-use groups hold camera objects instead of uids and are changed only in memory;
        // nothing here writes them to the database.
        Iterator<GroupBeanUse> dtaIterator_use = HiDataValue.groupListUse.iterator();// 使用的设备
        while (dtaIterator_use.hasNext()) {
            GroupBeanUse group = dtaIterator_use.next();
            for (int j = 0; j < group.getCameraList().length; j++) {
                if (group.getCameraList()[j] == null) {
                    continue;
                }
                // Empty slots are skipped before getUid is called.
                if (group.getCameraList()[j].getUid().equals(strUid)) {
                    group.getCameraList()[j] = null;
                    break;
                }
            }
            // As with the saved groups, a group with slots 0 to 3 all empty is dropped.
            if (group.getCameraList()[0] == null && group.getCameraList()[1] == null && group.getCameraList()[2] == null && group.getCameraList()[3] == null) {
                dtaIterator_use.remove();
            }

        }
    }

    /**
     * Sends the push-token unregister command unless the push state is 1 or the camera lacks
     * capability 16691.
     */
    private void sendUnRegister(final MyCamera mCamera, int flag) {
        if (mCamera.getPushState() == 1) {
            // push state 1: nothing to send
            return;
        }
        if (!mCamera.getCommandFunction(16691)) {
            return;
        }
        // The time field is whole hours since the epoch, e.g. 7,200,000 ms / 1000 / 3600 = 2, cast
        // to int.
        mCamera.sendIOCtrl(16691, CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, mCamera.getPushState(), (int) (System.currentTimeMillis() / 1000 / 3600), flag));

    }
    /**
     * Callbacks for binding and unbinding push; on bind success the camera's server and token are
     * sent and saved.
     */
    MyCamera.OnBindPushResult bindPushResult = new MyCamera.OnBindPushResult() {
        @Override
        public void onBindSuccess(MyCamera camera) {
            HiLog.e("onBindSuccess");
            // LiteOS cameras have their default-alarm-push cache flag set to 2 under a key made of
            // the uid and a fixed suffix.
            if (camera.getIsLiteOs()) {
                SharePreUtils.putInt("cache", AliveSettingActivity.this, camera.getUid() + "isOpenedDefaultAlarmPush", 2);
            }
            if (camera.push != null) {

                // When a push object exists, its server replaces the stored server data before the
                // camera is saved.
                camera.setServerData(camera.push.getPushServer());
            }
            camera.updateInDatabaseUser(AliveSettingActivity.this);

            // The server is sent before the token; each call checks its own capability and returns
            // quietly when it is missing.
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

        // On unbind failure a positive push state is kept in the "subId" preferences under the
        // uid.
        @Override
        public void onUnBindFail(MyCamera camera) {
            HiLog.e("onUnBindFail");
            if (camera.getPushState() > 0) {
                SharePreUtils.putInt("subId", AliveSettingActivity.this, camera.getUid(), camera.getPushState());
            }
        }

        @Override
        public void onBindTokenIsNull(MyCamera camera, boolean isopenedPush) {
            setLocationPushuState(camera, isopenedPush);
        }
    };

    /**
     * Stores push state 1 when push was already on and 0 otherwise, and for LiteOS cameras that
     * had it on also sets the cache flag to 2.
     */
    private void setLocationPushuState(MyCamera mCamera, boolean isopened) {
        if (isopened && mCamera.mIsLiteOs) {
            SharePreUtils.putInt("cache", AliveSettingActivity.this, mCamera.getUid() + "isOpenedDefaultAlarmPush", 2);
        }
        // States 0 and 1 both make sendRegisterToken return early, and state 1 also stops
        // sendUnRegister.
        mCamera.setPushState(isopened ? 1 : 0);
        mCamera.updateInDatabaseUser(AliveSettingActivity.this);
    }

    /**
     * Makes sure server data exists, then sends the push server address to the camera if it
     * reports 16735 and the address is a dotted four-part number.
     */
    protected void sendServer(MyCamera mCamera) {
        // Missing server data is filled from the uid-based address and saved before any capability
        // check, so it happens even when nothing is sent.
        if (mCamera.getServerData() == null) {
            mCamera.setServerData(mCamera.getPushAddressByUID());
            mCamera.updateServerInDatabase(AliveSettingActivity.this);

        }
        if (!mCamera.getCommandFunction(16735)) {
            return;
        }
        if (mCamera.push != null) {
            String[] ip = mCamera.push.getPushServer().split("\\.");
            if (ip.length != 4) {
                return;
            }
            // Each part must match isInteger; "10.0.0.x" fails on its last part.
            if (!isInteger(ip[0]) || !isInteger(ip[1]) || !isInteger(ip[2]) || !isInteger(ip[3])) {
                return;
            }
            byte[] sendByte = CamHiDefines.HI_P2P_ALARM_ADDRESS.parseContent(mCamera.push.getPushServer());
            HiLog.e("==push.getPushServer()sendServer()" + mCamera.push.getPushServer());
            mCamera.sendIOCtrl(16735, sendByte);
        }
    }

    /**
     * Matches an optional leading "+" or "-" followed by digits only; "-5" and "42" match, "1a"
     * does not.
     */
    public static boolean isInteger(String str) {
        // The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    protected void sendRegisterToken(MyCamera mCamera) {
        // The token is registered only for push states other than 0 and 1, and only when
        // capability 16690 is reported.
        if (mCamera.getPushState() == 1 || mCamera.getPushState() == 0) {
            return;
        }
        if (!mCamera.getCommandFunction(16690)) {
            return;
        }
        // Same token layout as sendUnRegister, with flag 1 and the current hour count.
        mCamera.sendIOCtrl(16690, CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, mCamera.getPushState(), (int) (System.currentTimeMillis() / 1000 / 3600), 1));

    }

    /**
     * Sends the server request that unbinds the camera from the logged-in account, using the
     * stored token, the uid and the current date.
     */
    private void UnBindDev(MyCamera camera) {

        //发送删除请求
        UnbindDevBean unbindDevBean = new UnbindDevBean(LoginUserInfo.getInstance().getToken(this), camera.getUid(), DateUtils.getDate());
        String unBindDevJson = new Gson().toJson(unbindDevBean);
        LogUtils.iTag("==API_NETWORK_INFO", "--------删除设备\n  请求参数: uid=" + camera.getUid());
        // bindToLifecycle ends the subscription with the activity's lifecycle; a success reply is
        // ignored and an error shows its message as a toast.
        HttpRequestFactory.getInstance().unbindDev(unBindDevJson).compose(bindToLifecycle()).safeSubscribe(new BaseSubscriber<BaseEntity_T<EmptyBean>>() {
            @Override
            protected void _onNext(BaseEntity_T<EmptyBean> emptyBeanBaseEntityT) {

            }

            @Override
            protected void _onError(String message) {
                HiToast.showToast(AliveSettingActivity.this, message);
            }
        });
    }
}
