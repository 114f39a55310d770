/*
 * Shows a camera's device information screen and runs its online firmware upgrade check. onCreate
 * finds the camera by the "uid" extra and registers this activity as its IO session listener. When
 * the connect state is 4 it sends the query commands at once; otherwise it starts WakeUpDevService
 * and sends the same queries from handSession once a session state of 4 arrives. Every camera
 * callback is repackaged by receiveIOCtrlData or receiveSessionState into a Message for handler,
 * so all parsing and view updates run on the handler's thread. The upgrade path runs from a click
 * on tv_upgrade_online_settings through checkUpdate, ThreadHttpResqust, handleDeviceInfo,
 * ThreadCheckRedirect and showDialogOld, which sends the download address to the camera.
 */
package com.dorrero.thecamhi.liteos;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hichip.base.HiLog;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.hichip.tools.Packet;
import com.dorrero.R;
import com.dorrero.thecamhi.activity.EditCameraActivity;
import com.dorrero.thecamhi.base.HiToast;
import com.dorrero.thecamhi.base.TitleView;
import com.dorrero.thecamhi.bean.CamHiDefines;
import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.bean.MyCamera;
import com.dorrero.thecamhi.bean.OSCamHiDefines;
import com.dorrero.thecamhi.main.HiActivity;
import com.dorrero.thecamhi.main.MainActivity;
import com.dorrero.thecamhi.service.WakeUpDevService;
import com.dorrero.thecamhi.utils.DialogUtils;
import com.dorrero.thecamhi.widget.LoadingView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OsDeviceInfoActivity extends HiActivity implements ICameraIOSessionCallback {

    /**
     * Upgrade entry. Its visibility is set by initView, handVerionAndView and handSession, and its
     * click listener is attached only in handVerionAndView.
     */
    TextView tv_upgrade_online_settings;

    /**
     * Default address of the JSON update list that ThreadHttpResqust fetches. A system property
     * read in that thread can replace it.
     */
    private static String LiteOsDownloadUrl = "http://update.example/goke_update.html";
    private ProgressDialog progressDialog;
    private TextView tv_single_quality;
    private TextView tv_4G_version;
    private ImageView iv_single_4G, iv_4G_version;
    private MyCamera mCamera;
    private TextView gateway_tv;
    private TextView subnet_mask_tv;
    private TextView device_name_tv;
    private TextView user_connections_tv;
    private TextView network_state_tv;
    private TextView software_version_tv;
    private HiChipDefines.HI_P2P_GET_DEV_INFO_EXT deviceInfo;
    private TextView ip_address_tv;
    private TextView dns_tv;
    private TextView mTvdeviceType;
    private TextView tv_mic_date;
    private RelativeLayout rl_single_4G, rl_4G_version;
    private LinearLayout rl_mic_version;
    private RelativeLayout rl_loading;
    private LoadingView loadView;
    /**
     * Codes of the messages that the two worker threads post to handler. They differ from the two
     * negative codes used for camera session and IO messages, so the switch can tell them apart.
     */
    private static final int GET_UPDATE_VERSION_DATA = 0x10000;
    private static final int GET_UPDATE_VERSION_NUM = 0x9999;
    private static final int HI_P2P_GET_CONFIGCAPIFO_KEYNAME_PARAM = 0x4198;
    /**
     * Time of the last download command sent in showDialogOld. Because it is static, the
     * three-minute guard there also holds across new instances of this activity in the same
     * process.
     */
    private static long updateTime;
    /**
     * Values of updateStatus. The click listener starts a check only while the status is NONE, so
     * repeated taps during a check are ignored.
     */
    private static final int UPDATA_STATE_CHECKING = 0x01;
    private static final int UPDATA_STATE_NONE = 0x00;
    /**
     * Date-style version built from the extended info reply. The later PTZ version reply appends
     * its own text to it.
     */
    private String strVersion;
    /**
     * List entry chosen by handleDeviceInfo. Its url and ver form the first value of redirectAddr.
     */
    private UpdateInfo updateInfo;
    /**
     * Set in handVerionAndView when the LiteOS branch shows the upgrade entry. It makes
     * handleDeviceInfo strip any prefix in front of the 'V' of the device version before
     * comparing.
     */
    private boolean isLiteOsCheck;
    /**
     * 检查更新信息的状态
     */
    private int updateStatus = UPDATA_STATE_NONE;
    private boolean send = false;
    /**
     * Becomes true in handleDeviceInfo once a list entry has the same first four version parts and
     * a larger last part.
     */
    boolean isUpdate = false;
    /**
     * Download address handed to the camera. It starts as url + ver + ".exe" and is replaced by
     * the Location header if ThreadCheckRedirect sees a 301 or 302 reply.
     */
    private String redirectAddr = null;
    /**
     * Diagnostic text built from the 16734 reply: the uid, the address from getRightAddress, the
     * address stored on the device and the push server.
     */
    private String address = "";
    /**
     * True when the activity opened while the camera was not at state 4. It tells handSession that
     * the next state 4 comes from the wake-up, so the info queries still have to be sent.
     */
    private boolean mLoadingview = false;

    /**
     * Created with the no-argument constructor as a field, so it uses the looper of the thread
     * that builds the activity. It receives camera session and IO messages as well as the results
     * of the two worker threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // session state changed
                case -1879048191:
                    handSession(msg);
                    break;
                // IO control data arrived
                case -1879048189:
                    // arg2 holds the result code passed in receiveIOCtrlData, and only a result of
                    // 0 parses the data. Any other result closes the spinner and, for the download
                    // command 18433, also shows the update failure toast.
                    if (msg.arg2 == 0) {
                        byte[] data = msg.getData().getByteArray("data");
                        switch (msg.arg1) {
                            // Reply to the network parameter query. Four byte fields are turned
                            // into text with Packet.getString and fill the IP, netmask, gateway
                            // and DNS rows.
                            case 16641: {
                                dismissjuHuaDialog();
                                HiChipDefines.HI_P2P_S_NET_PARAM param = new HiChipDefines.HI_P2P_S_NET_PARAM(data);
                                String strIPAddr = Packet.getString(param.strIPAddr);
                                String strNetMask = Packet.getString(param.strNetMask);
                                String strGateWay = Packet.getString(param.strGateWay);
                                String strFDNSIP = Packet.getString(param.strFDNSIP);
                                ip_address_tv.setText(strIPAddr);
                                subnet_mask_tv.setText(strNetMask);
                                gateway_tv.setText(strGateWay);
                                dns_tv.setText(strFDNSIP);
                            }
                            break;
                            case 16663: {
                                // The PTZ version request goes out before strVersion is computed
                                // below. Its reply is handled in a later message on this same
                                // handler, so strVersion is already set when it arrives.
                                handPTZVersion();
                                dismissjuHuaDialog();
                                deviceInfo = new HiChipDefines.HI_P2P_GET_DEV_INFO_EXT(data);
                                device_name_tv.setText(Packet.getString(deviceInfo.aszSystemName));
                                String[] workStyle = getResources().getStringArray(R.array.net_work_style);
                                try {
                                    // u32NetType indexes the net_work_style string array. An index
                                    // outside the array throws, and the row falls back to entry 0.
                                    network_state_tv.setText(workStyle[deviceInfo.u32NetType]);
                                } catch (Exception e) {
                                    network_state_tv.setText(workStyle[0]);
                                }
                                user_connections_tv.setText(deviceInfo.sUserNum + "");
                                mTvdeviceType.setText(Packet.getString(deviceInfo.aszSystemModel));
                                software_version_tv.setText(Packet.getString(deviceInfo.aszSystemSoftVersion));
                                try {
                                    // Takes 8 bytes at offset 368 of the raw reply, prints them
                                    // with Packet.getHex and splits the text on spaces. Bytes 0
                                    // and 1 form one 16-bit number, bytes 2 and 3 become two-digit
                                    // decimals, and bytes 4 to 7 are appended as hex text.
                                    // Example: 00 0A 03 09 01 02 0A 0B gives "10" + "03" + "09" +
                                    // "01020A0B". A reply too short for offset 368 throws, and the
                                    // row is left empty.
                                    byte[] intdev = new byte[8];
                                    System.arraycopy(data, 368, intdev, 0, 8);
                                    String matbyte = Packet.getHex(intdev, 8);
                                    String[] byteStr = matbyte.split(" ");
                                    String year = "", month = "", day = "";
                                    year = year + Integer.valueOf(byteStr[0] + byteStr[1], 16);
                                    month = month + Integer.valueOf(byteStr[2], 16);
                                    if (month.length() == 1)
                                        month = "0" + month;
                                    day = day + (Integer.valueOf(byteStr[3], 16));
                                    if (day.length() == 1)
                                        day = "0" + day;
                                    strVersion = year + month + day + byteStr[4] + byteStr[5] + byteStr[6] + byteStr[7];
                                    tv_mic_date.setText(strVersion);
                                } catch (Exception e) {
                                    tv_mic_date.setText("");
                                }

                                String deviceVersion = Packet.getString(deviceInfo.aszSystemSoftVersion); //得到设备中的版本

                                // Levels 20 and 21 return from handleMessage here, so
                                // handVerionAndView never runs and the upgrade entry, already
                                // hidden in initView, gets no click listener.
                                if (mCamera.getDev_level() == 20 || mCamera.getDev_level() == 21) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(deviceVersion)) {
                                    handVerionAndView(deviceVersion);
                                }
                            }
                            break;
                            case 16734: {
                                try {
                                    // Any exception while building the diagnostic text is only
                                    // printed, and address keeps its previous value.
                                    CamHiDefines.HI_P2P_ALARM_ADDRESS sHiP2PAlarmAddress = new CamHiDefines.HI_P2P_ALARM_ADDRESS(data);
                                    StringBuilder buffer = new StringBuilder();
                                    buffer.append(mCamera.getUid());
                                    buffer.append("\n正确地址：");
                                    buffer.append(getRightAddress(mCamera, 1));
                                    buffer.append("\n设备上的地址：");
                                    buffer.append(Packet.getString(sHiP2PAlarmAddress.szAlarmAddr));

                                    if (mCamera.push != null) {
                                        buffer.append("\n推送绑定地址：");
                                        buffer.append(mCamera.push.getPushServer());
                                    } else {
                                        buffer.append("\n推送绑定地址：设备未打开推送");
                                    }

                                    address = buffer.toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                            // A successful 18433 reply means the camera accepted the download
                            // command from showDialogOld. isSystemState becomes 3, and the
                            // notice's button opens MainActivity.
                            case 18433:
                                dismissjuHuaDialog();
                                mCamera.isSystemState = 3;
                                new DialogUtils(OsDeviceInfoActivity.this).title(getText(R.string.tips_warning)).message(getText(R.string.tip_system_update))
                                        .cancelText(getString(R.string.tip_knows))
                                        .setCancelOnClickListener(v -> {
                                            //重新登陆
                                            Intent intent = new Intent(OsDeviceInfoActivity.this, MainActivity.class);
                                            startActivity(intent);

                                        }).build().show();
                                break;
                            // Fallback reply for devices without the extended query. It supplies
                            // the net type, user count and software version, with the same level
                            // check and version handling as the 16663 case. The product name comes
                            // separately in the 28948 reply.
                            case 28945: {
                                dismissjuHuaDialog();
                                HiChipDefines.HI_P2P_S_DEV_INFO deviceInfo = new HiChipDefines.HI_P2P_S_DEV_INFO(data);
                                String[] workStyle = getResources().getStringArray(R.array.net_work_style);
                                try {
                                    network_state_tv.setText(workStyle[deviceInfo.u32NetType]);
                                } catch (Exception e) {
                                    network_state_tv.setText(workStyle[0]);
                                }
                                user_connections_tv.setText(deviceInfo.sUserNum + "");
                                software_version_tv.setText(Packet.getString(deviceInfo.strSoftVer));
                                String deviceVersion = Packet.getString(deviceInfo.strSoftVer);//得到设备中的版本
                                if (mCamera.getDev_level() == 20 || mCamera.getDev_level() == 21) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(deviceVersion)) {
                                    //判断新旧版本
                                    handVerionAndView(deviceVersion);
                                }
                            }
                            break;
                            case 28948: {
                                dismissjuHuaDialog();
                                HiChipDefines.HI_P2P_S_VENDOR vendor = new HiChipDefines.HI_P2P_S_VENDOR(data);
                                mTvdeviceType.setText(new String(vendor.strProduct).trim());
                            }
                            break;
                            // Signal quality reply. It is requested only when the camera supports
                            // 65563, and the number is shown as plain text.
                            case 65563: {//得到强度
                                OSCamHiDefines.HI_P2P_S_SIGNAL_QUALITY signalQuality = new OSCamHiDefines.HI_P2P_S_SIGNAL_QUALITY(data);
                                tv_single_quality.setText(signalQuality.u32SignalQuality + "");
                            }
                            break;
                            // Only the first line of a multi-line version string is shown. For
                            // example, "A\nB" shows "A". An empty string leaves the row unchanged.
                            case 65567: {
                                OSCamHiDefines.HI_P2P_S_VERSION_NO versionNo = new OSCamHiDefines.HI_P2P_S_VERSION_NO(data);
                                String sVercion = new String(versionNo.sVersionNunber).trim();
                                if (!TextUtils.isEmpty(sVercion)) {
                                    //分割
                                    if (sVercion.contains("\n")) {
                                        String[] split = sVercion.split("\n");
                                        if (split[0] != null) {
                                            tv_4G_version.setText(split[0]);
                                        }
                                    } else {
                                        tv_4G_version.setText(sVercion);
                                    }
                                }
                            }
                            break;
                            // Appends the PTZ version to the date string, separated by a slash.
                            // For example, strVersion "100309..." and PTZ "P1" show
                            // "100309.../P1". An empty PTZ version leaves the row as it was.
                            case 65587: {//得到机芯版本
                                OSCamHiDefines.HI_P2P_S_PTZ_CONFIG_PARAM ptzConfig = new OSCamHiDefines.HI_P2P_S_PTZ_CONFIG_PARAM(data);
                                String ptzVer = Packet.getString(ptzConfig.sPtzVerNo).trim();
                                if (!TextUtils.isEmpty(ptzVer)) {
                                    tv_mic_date.setText(strVersion + "/" + ptzVer);
                                }
                            }
                            break;
                        }
                    } else {
                        dismissjuHuaDialog();
                        if (msg.arg1 == 18433) {
                            Toast.makeText(OsDeviceInfoActivity.this, getString(R.string.update_fail), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                // arg1 of 1 means the downloaded list has entries. The listener is registered
                // again, because showDialogNew may have removed it, and the versions are compared.
                // arg1 of 0 resets the status so the entry can be tapped again.
                case GET_UPDATE_VERSION_NUM:
                    if (msg.arg1 == 1) {
                        updateInfo = (UpdateInfo) msg.obj;
                        send = true;
                        if (mCamera != null) {
                            mCamera.registerIOSessionListener(OsDeviceInfoActivity.this);
                        }

                        handleDeviceInfo();

                    } else {
                        updateStatus = UPDATA_STATE_NONE;
                        HiToast.showToast(OsDeviceInfoActivity.this, getString(R.string.tips_update_system_failed));
                        dismissjuHuaDialog();
                    }
                    break;
                //后台检查完版本
                case GET_UPDATE_VERSION_DATA:
                    // Posted from the finally block of ThreadCheckRedirect whether or not the
                    // redirect check succeeded. redirectAddr therefore holds either url + ver +
                    // ".exe" or the Location value.
                    updateStatus = UPDATA_STATE_NONE;
                    showDialogOld();
                    break;
            }
        }
    };
    /**
     * Filled by ThreadHttpResqust on its worker thread. handleDeviceInfo reads it on the handler
     * thread only after the thread's message arrives.
     */
    private List<UpdateInfo> mListUpdataInfo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_os_device_info);

        // Looks up the camera in HiDataValue.CameraList by the uid extra, and the first match
        // wins. Listener registration comes before any request in the loop.
        String mCurrentUid = getIntent().getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            if (mCurrentUid.equals(camera.getUid())) {
                this.mCamera = camera;
                // Registered before the requests below, so their replies are not missed.
                mCamera.registerIOSessionListener(this);
                // The network parameters are requested here only when the camera is already at
                // state 4. Otherwise handSession sends the request after the wake-up.
                if (mCamera.getConnectState() == 4) {
                    mCamera.sendIOCtrl(16641,
                            new byte[0]);
                }
                break;
            }
        }
        initView();
        HiLog.e(mCamera.getConnectState() + "");
        // Any state other than 4 marks the wake-up path and shows the loading overlay. The queries
        // are then deferred to handSession.
        if (mCamera.getConnectState() != 4) {
            mLoadingview = true;
            WakeUp();
        }
        if (mCamera.getConnectState() == 4) {
            showjuHuaDialog();
            //判断是否支持
            handIsSup_DEV_INFO_EXT();
            // The two 4G rows and their icons are shown, and both 4G requests are sent, only when
            // the camera reports support for command 65563.
            if (mCamera.appGetCommandFunction(65563)) {
                rl_single_4G.setVisibility(View.VISIBLE);
                iv_single_4G.setVisibility(View.VISIBLE);
                mCamera.sendIOCtrl(65563, new byte[0]);
                rl_4G_version.setVisibility(View.VISIBLE);
                iv_4G_version.setVisibility(View.VISIBLE);
                mCamera.sendIOCtrl(65567, new byte[0]);
            }
        }
    }

    /**
     * Shows the loading overlay and starts the wake-up service for this uid. The outcome comes
     * back as a session state through receiveSessionState.
     */
    private void WakeUp() {
        HiLog.e(mCamera.getConnectState() + "");
        rl_loading.setVisibility(View.VISIBLE);
        wakeUpAndConnect(mCamera);
        HiLog.e(rl_loading.getVisibility() + "");
    }

    private void wakeUpAndConnect(MyCamera mCamera) {
        Intent intent = new Intent(this, WakeUpDevService.class);
        intent.putExtra("uid", mCamera.getUid());
        startService(intent);
    }

    /**
     * Chooses the extended info query when the camera supports 16663, and otherwise sends the
     * 28945 and 28948 pair. With no camera it sends nothing.
     */
    private void handIsSup_DEV_INFO_EXT() {
        if (mCamera == null) return;
        if (mCamera.appGetCommandFunction(16663)) {
            mCamera.sendIOCtrl(16663, new byte[0]);
        } else {
            mCamera.sendIOCtrl(28945, new byte[0]);
            mCamera.sendIOCtrl(28948, new byte[0]);
        }
    }

    /**
     * Binds the views and makes the back button finish the activity. The mic version row is shown
     * only for LiteOS cameras. mCamera must be set before this runs, because its dev level is read
     * at the end.
     */
    private void initView() {
        TitleView mHiTitleView = findViewById(R.id.title_top);
        mHiTitleView.setTitle(getResources().getString(R.string.title_equipment_information));
        mHiTitleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        mHiTitleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                switch (which) {
                    case TitleView.NAVIGATION_BUTTON_LEFT:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        device_name_tv = findViewById(R.id.device_name_tv);
        tv_mic_date = findViewById(R.id.tv_mic_date);
        network_state_tv = findViewById(R.id.network_state_tv);
        user_connections_tv = findViewById(R.id.user_connections_tv);
        software_version_tv = findViewById(R.id.software_version_tv);
        mTvdeviceType = findViewById(R.id.device_type);
        tv_single_quality = findViewById(R.id.tv_single_quality);
        tv_4G_version = findViewById(R.id.tv_4G_version);
        rl_single_4G = findViewById(R.id.rl_single_4G);
        rl_4G_version = findViewById(R.id.rl_4G_version);

        iv_single_4G = findViewById(R.id.iv_single_4G);
        iv_4G_version = findViewById(R.id.iv_4G_version);

        ip_address_tv = findViewById(R.id.ip_address_tv);
        subnet_mask_tv = findViewById(R.id.subnet_mask_tv);
        gateway_tv = findViewById(R.id.gateway_tv);
        dns_tv = findViewById(R.id.dns_tv);
        rl_mic_version = findViewById(R.id.rl_mic_version);
        tv_upgrade_online_settings = findViewById(R.id.tv_upgrade_online_settings);
        if (mCamera != null && mCamera.getIsLiteOs()) {
            rl_mic_version.setVisibility(View.VISIBLE);
        }
        rl_loading = findViewById(R.id.rl_loading);
        loadView = findViewById(R.id.loadView);

        if (mCamera.getDev_level() == 20 || mCamera.getDev_level() == 21) {
            tv_upgrade_online_settings.setVisibility(View.GONE);
        }
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int command, byte[] data, int result) {
        if (camera != mCamera) return;
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = handler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 = command;
        msg.arg2 = result;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 判断是否 支持
     */
    private void handPTZVersion() {
        if (mCamera == null) return;
        if (mCamera.appGetCommandFunction(65587)) {
            mCamera.sendIOCtrl(65587, new byte[0]);
        }
    }

    /**
     * Session state 0 ends the screen with a disconnect toast. State 3 opens EditCameraActivity
     * for this uid with the wrong-password toast. State 4 is handled according to mLoadingview,
     * and other states are ignored.
     */
    private void handSession(Message msg) {
        switch (msg.arg1) {
            case 0:
                dismissjuHuaDialog();
                HiToast.showToast(this, getString(R.string.disconnect));
                finish();
                break;
            case 3:
                HiToast.showToast(this, getString(R.string.tips_old_password_is_wrong));
                Intent intent = new Intent(this, EditCameraActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                startActivity(intent);
                finish();
                break;
            case 4:
                if (mLoadingview) {
                    // On the first state 4 after a wake-up, levels 11, 30 and 31 end the screen
                    // with their own toasts before any query is sent.
                    if (mCamera.getDev_level() == 11) {
                        dismissjuHuaDialog();
                        HiToast.showToast(this, getString(R.string.already_account));
                        finish();
                        break;
                    }
                    if (mCamera.getDev_level() == 30 || mCamera.getDev_level() == 31) {
                        dismissjuHuaDialog();
                        HiToast.showToast(this, getString(R.string.share_del));
                        finish();
                        break;
                    }
                    // Password "admin" sets the password tip flag. With the tip set, every level
                    // except 20 and 21 closes the screen with the tip_modify_content toast.
                    if ("admin".equals(this.mCamera.getPassword())) {
                        //如果未修改密码
                        mCamera.setShowPasswordTip(true);
                    } else {
                        mCamera.setShowPasswordTip(false);
                    }
                    if (mCamera.isShowPasswordTip()) {
                        if (!(mCamera.getDev_level() == 20 || mCamera.getDev_level() == 21)) {
                            dismissjuHuaDialog();
                            HiToast.showToast(this, getString(R.string.tip_modify_content));
                            finish();
                            break;
                        }
                    }
                    if (mCamera.getDev_level() == 20 || mCamera.getDev_level() == 21) {
                        tv_upgrade_online_settings.setVisibility(View.GONE);
                    }
                    // Sends the same query set as onCreate does at state 4, then hides the
                    // overlay. Clearing mLoadingview makes any later state 4 take the other
                    // branch.
                    showjuHuaDialog();
                    mCamera.sendIOCtrl(16641, new byte[0]);
                    //判断是否支持
                    handIsSup_DEV_INFO_EXT();
                    if (mCamera.appGetCommandFunction(65563)) {
                        rl_single_4G.setVisibility(View.VISIBLE);
                        iv_single_4G.setVisibility(View.VISIBLE);
                        mCamera.sendIOCtrl(65563, new byte[0]);
                        rl_4G_version.setVisibility(View.VISIBLE);
                        iv_4G_version.setVisibility(View.VISIBLE);
                        mCamera.sendIOCtrl(65567, new byte[0]);
                    }
                    rl_loading.setVisibility(View.GONE);
                    mLoadingview = false;
                } else {
                    // State 4 with no pending wake-up sets the reconnect count to 10, clears
                    // isSystemState and opens MainActivity.
                    mCamera.setReconnectTimes(10);
                    dismissjuHuaDialog();

                    mCamera.isSystemState = 0;
                    Intent intent2 = new Intent(this, MainActivity.class);
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void receiveSessionState(HiCamera camera, int resultCode) {
        // Forwards session states to handler after 200 ms instead of immediately.
        if (camera != mCamera) return;
        Message msg = Message.obtain();
        msg.what = -1879048191;
        msg.arg1 = resultCode;
        handler.sendMessageDelayed(msg, 200);
    }

    @Override
    protected void onResume() {
        // Registration here pairs with removal in onPause, so no replies or session states reach
        // this screen while it is paused.
        super.onResume();
        if (mCamera != null) {
            mCamera.registerIOSessionListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.unregisterIOSessionListener(this);
        }
    }

    /**
     * 判断 新旧版本 并且显示隐藏按钮
     */
    private void handVerionAndView(String deviceVersion) {
        String[] split = deviceVersion.split("\\.");
        if (split.length < 2) return;
        if (mCamera.getChipVersion() == 1) {
            tv_upgrade_online_settings.setVisibility(View.VISIBLE);
        } else if (mCamera.getChipVersion() == 0 && split[0].equals("V11") && split[1].equals("1") && split.length > 2 && split[2].equals("8")) {
            tv_upgrade_online_settings.setVisibility(View.VISIBLE);
        } else {
            if (mCamera != null && mCamera.getIsLiteOs()) {
                if (!mCamera.getIsAPRunMode()) {
                    tv_upgrade_online_settings.setVisibility(View.VISIBLE);
                    isLiteOsCheck = true;
                } else {
                    tv_upgrade_online_settings.setVisibility(View.GONE);
                }
            } else {
                tv_upgrade_online_settings.setVisibility(View.GONE);
            }

        }

        // The listener is attached in every branch that passes the length check, including those
        // that hide the entry.
        tv_upgrade_online_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateStatus == UPDATA_STATE_NONE) {
                    showjuHuaDialog();
                    checkUpdate();
                }
            }
        });
    }

    /**
     * 去服务器上查找更新包
     */
    private void checkUpdate() {
        // The status is already CHECKING when the thread's message is processed, because the
        // handler runs that message only after this call returns on the same thread.
        new ThreadHttpResqust().start();
        updateStatus = UPDATA_STATE_CHECKING;

    }

    /**
     * Reads bytes up to the first zero byte and turns each one into one char. For example, 'V',
     * '1', 0, 'x' gives "V1", and an array with no zero uses every byte.
     */
    private static String getString(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            if (b == 0)
                break;
            builder.append((char) b);
        }
        return builder.toString();
    }

    private void handleDeviceInfo() {
        // Reads the version from the camera's stored device info, not from the deviceInfo field
        // filled by the 16663 reply. A version shorter than 3 characters returns before any
        // comparison.
        String dev_version = OsDeviceInfoActivity.getString(mCamera.getDeciveInfo().aszSystemSoftVersion);
        String cSoftVersion = "";
        if (dev_version.isEmpty() || dev_version.length() < 3)
            return;

        if (isLiteOsCheck) {
            try {
                // Takes the part before the first '-' and finds the last 'V' in it, starting from
                // index 0 if there is none. It then cuts the whole version from that index.
                // Example: "XV11.1.8.1.3-2" gives check[0] "XV11.1.8.1.3", the last 'V' is at 1,
                // and the result is "V11.1.8.1.3-2".
                if (dev_version.contains("-")) {
                    String[] check = dev_version.split("-");
                    String version = check[0];
                    // 从后往前找最后一个 'V'，找不到则从头开始
                    int inntVersion = 0;
                    for (int i = version.length() - 1; i > -1; i--) {
                        char charAt = version.charAt(i);
                        if (charAt == 'V') {
                            inntVersion = i;
                            break;
                        }
                    }
                    cSoftVersion = dev_version.substring(inntVersion, dev_version.length());
                    dev_version = cSoftVersion;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A version that still does not start with 'V' is cut after its first "_V". For
            // example, "ABC_V1.2.3.4.5" becomes "V1.2.3.4.5".
            if (TextUtils.isEmpty(dev_version) || !(dev_version.startsWith("V"))) {
                if (dev_version.contains("_V")) {
                    int inntVersion = dev_version.indexOf("_V");
                    dev_version = dev_version.substring(inntVersion + 1, dev_version.length());
                }
            }
            Log.d(HiDataValue.tag, dev_version);
        }
        // An entry is compared only when both versions split into exactly 5 dot parts. The first
        // four parts must match as text. Only the number before any '-' in the last part is
        // compared. Example: list "V11.1.8.1.5" against device "V11.1.8.1.3-2" compares 5 with 3,
        // so that entry is chosen. The loop stops at the first entry that sets isUpdate.
        for (UpdateInfo item : mListUpdataInfo) {
            String[] sInetVersion = item.ver.split("\\.");
            String[] sDeviceVersion = dev_version.split("\\.");
            Log.d(HiDataValue.tag, Arrays.toString(sInetVersion));
            Log.d(HiDataValue.tag, Arrays.toString(sDeviceVersion));
            if (sInetVersion.length == sDeviceVersion.length && sDeviceVersion.length == 5) {
                for (int i = 0; i < sInetVersion.length; i++) {
                    if (i == sInetVersion.length - 1) {
                        //InetVersion
                        String[] sw = sInetVersion[i].split("-");
                        String[] dw = sDeviceVersion[i].split("-");
                        int iw = 0;
                        if (sw.length >= 1) {
                            iw = Integer.parseInt(sw[0]);
                        }
                        int id = 0;
                        if (dw.length >= 1) {
                            id = Integer.parseInt(dw[0]);
                        }
                        if (iw > id) {
                            updateInfo = item;
                            isUpdate = true;
                        }
                    } else if (!sDeviceVersion[i].equals(sInetVersion[i])) {
                        isUpdate = false;
                        break;
                    }
                }
            }
            if (isUpdate) {
                break;
            }
        }
        if (isUpdate) {
            if (updateInfo == null)
                return;
            // The first download address is the entry's url, then its ver, then ".exe".
            // ThreadCheckRedirect may replace it before showDialogOld uses it.
            redirectAddr = updateInfo.url + updateInfo.ver + ".exe";
            new ThreadCheckRedirect().start();
        } else {
            // No list entry is newer, so the up-to-date dialog is shown and the entry can be
            // tapped again.
            showDialogNew();
            updateStatus = UPDATA_STATE_NONE;
        }
    }

    private void showDialogNew() {
        // Clears send and removes this listener before telling the user the firmware is current,
        // so replies stop until onResume registers the listener again.
        dismissjuHuaDialog();
        send = false;
        if (mCamera != null) {
            mCamera.unregisterIOSessionListener(this);
        }
        new android.app.AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getText(R.string.tips_warning))
                .setMessage(getText(R.string.tip_system_update_new)).setPositiveButton(getText(R.string.btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * 升级系统
     */
    private void showDialogOld() {
        // Asks for confirmation before the camera downloads from redirectAddr. Cancel only closes
        // the dialog.
        dismissjuHuaDialog();
        new android.app.AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getText(R.string.tips_warning))
                .setMessage(
                        getText(R.string.tip_system_update_old))
                .setPositiveButton(getText(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 1000 * 60 * 3 = 180000 ms. A confirmation within three minutes
                                // of the last download command returns without sending anything.
                                if (System.currentTimeMillis() - updateTime <= 1000 * 60 * 3) {
                                    return;
                                }
                                String url = redirectAddr;
                                // The address goes into a fixed 128-byte buffer. Longer addresses
                                // are cut to their first 128 bytes, and shorter ones are followed
                                // by zero bytes.
                                byte[] sr = new byte[128];
                                byte[] src = url.getBytes();
                                System.arraycopy(src, 0, sr, 0, src.length <= 128 ? src.length : 128);
                                HiLog.v("dl:" + url);
                                updateTime = System.currentTimeMillis();
                                send = true;
                                if (mCamera != null) {
                                    mCamera.registerIOSessionListener(OsDeviceInfoActivity.this);
                                }
                                showjuHuaDialog();
                                // Sets the reconnect count to 20 before sending the download
                                // command. The 18433 reply case in handler then shows the
                                // system-update notice, or the failure toast if the result is not
                                // 0.
                                mCamera.setReconnectTimes(20);
                                mCamera.sendIOCtrl(18433,
                                        HiChipDefines.HI_P2P_S_SET_DOWNLOAD.parseContent(0, sr));

                                new android.app.AlertDialog.Builder(OsDeviceInfoActivity.this)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle(getText(R.string.tips_warning))
                                        .setMessage(
                                                getText(R.string.tip_system_update))
                                        .setPositiveButton(getText(R.string.btn_ok),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                }).show();
                            }
                        })
                .setNegativeButton(getText(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }

                        }).show();
    }

    /**
     * Downloads the update list and posts GET_UPDATE_VERSION_NUM with arg1 of 1 when at least one
     * entry was parsed, and 0 otherwise.
     */
    private class ThreadHttpResqust extends Thread {

        @Override
        public void run() {
            try {
                // The list address is a setting (dorrero.update_url), defaulting to LiteOsDownloadUrl.
                HttpGet httpRequest = new HttpGet(System.getProperty("dorrero.update_url", LiteOsDownloadUrl));
                HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    // 取Response数据
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    HiLog.v("result:" + result);
                    // JSON解析
                    try {
                        // Expects an object whose "list" array holds objects with "url" and "ver"
                        // strings. Each entry is appended to mListUpdataInfo. A JSON error stops
                        // parsing, but entries read before it are kept.
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject njsonObject = jsonArray.getJSONObject(i);
                            String url = njsonObject.getString("url");
                            String ver = njsonObject.getString("ver");
                            UpdateInfo updateInfo = new UpdateInfo(url, ver);
                            mListUpdataInfo.add(updateInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only a 200 reply with at least one entry reports success. A non-200 status
                    // or an empty list falls through to arg1 of 0.
                    if (mListUpdataInfo.size() > 0) {
                        Message msg = new Message();
                        msg.what = GET_UPDATE_VERSION_NUM;
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                        return;
                    }
                }
                Message msg = new Message();
                msg.what = GET_UPDATE_VERSION_NUM;
                msg.arg1 = 0;
                handler.sendMessage(msg);
            } catch (Exception e) {
                // Any exception during the request, including network errors, is reported as
                // failure, so the handler resets the status and shows the failure toast.
                Message msg = new Message();
                msg.what = GET_UPDATE_VERSION_NUM;
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Asks the list entry's host for /ver.exe over a raw socket and reads the reply headers. When
     * the status is 301 or 302 it stores the Location value in redirectAddr.
     */
    private class ThreadCheckRedirect extends Thread {
        @Override
        public void run() {
            Socket socket = null;
            String host = null;
            int port = 80;

            DataOutputStream out;
            BufferedReader in;
            try {
                System.out.println("updateInfo:" + updateInfo);
                System.out.println("updateInfo.url:" + updateInfo.url);
                socket = new Socket();
                socket.setReuseAddress(true);
                //截取url网址的域名
                Pattern pattern = Pattern
                        .compile("(?<=//|)((\\w)+\\.)+\\w+(:\\d{0,5})?");
                Matcher matcher = pattern.matcher(updateInfo.url);
                if (matcher.find()) {
                    host = matcher.group();
                    System.out.println("host2:" + host);
                }

                // A ":port" suffix is split off and parsed. Without one, port 80 is used.
                if (host.contains(":")) {
                    String[] split = host.split(":");
                    host = split[0];
                    port = Integer.parseInt(split[1]);
                    System.out.println("---00port:      " + split[0]);
                    System.out.println("---port:    " + port);
                }
                socket.connect(new InetSocketAddress(host, port));
                //读写流
                out = new DataOutputStream(socket.getOutputStream());
                //定义获取请求行
                String sendhead = "GET /" + updateInfo.ver + ".exe HTTP/1.1\r\n";
                sendhead = sendhead + "Accept: */*\r\n";
                //添加语言
                sendhead = sendhead + "Accept-Language: zh-cn\r\n";
                //添加程序信息
                sendhead = sendhead + "User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)\r\n";
                //添加主机名
                sendhead = sendhead + "Host: " + host + "\r\n";
                sendhead = sendhead + "Connection: Keep-Alive\r\n";
                //添加空行，发送请求
                sendhead = sendhead + "\r\n";
                System.out.println("sendhead:" + sendhead);
                //发送请求
                out.write(sendhead.getBytes());


                //读取服务器响应的头部信息，并分析出响应状态码是否为 “301”或“302”
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String newhttp = "";
                // Reads header lines one by one. A status line without 301 or 302 ends the loop
                // with redirectAddr unchanged. With a redirect status, the loop runs on to the
                // "Location:" line. substring(9) drops those 9 characters, so "Location: x" gives
                // "x".
                while (true) {
                    String inline = in.readLine();
                    System.out.println("in.readLine:" + inline);
                    if (inline.contains("HTTP/")) {
                        if (!(inline.contains("302") || inline.contains("301"))) {
                            break;
                        } else {
                            //响应状态为301或302时，需要转向跳转http链接
                            System.out.println("------------ 301 302 Found----------------");
                        }
                    }
                    if (inline.contains("Location:")) {
                        newhttp = inline.substring(9).trim();
                        System.out.println("1------------ newhttp----------------:" + newhttp);
                        redirectAddr = inline.substring(9).trim();
                        break;
                    }
                }
                out.close();
                in.close();

            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (socket != null)
                    try {
                        socket.close();
                    } catch (IOException e) {
                    }

                // Posted whatever happened above, so showDialogOld always follows the check with
                // the address the check left behind.
                Message msg = new Message();
                msg.what = GET_UPDATE_VERSION_DATA;
                msg.arg1 = 1;
                handler.sendMessage(msg);


            }
        }
    }

    /**
     * One list entry: the base url and the version text that handleDeviceInfo compares and joins
     * into the download address.
     */
    private class UpdateInfo {
        String url;
        String ver;

        public UpdateInfo(String url, String ver) {
            this.url = url;
            this.ver = ver;
        }
    }

    /**
     * Picks a fixed server address for the diagnostic text. A LiteOS camera gets one address.
     * Otherwise the choice depends on the first letter of the uid and on type. With type 1, a uid
     * starting with a letter outside both lists falls through to the last return.
     */
    private String getRightAddress(MyCamera d,int type) {
        if(d.getIsLiteOs()){
            return "203.0.113.1";
        }else{
            if(type==1){
                if (d.getUid().startsWith("W")||d.getUid().startsWith("T")||d.getUid().startsWith("U")){
                    return "203.0.113.2";
                }else if(d.getUid().startsWith("X")||d.getUid().startsWith("Y")||d.getUid().startsWith("Z")||d.getUid().startsWith("S")||d.getUid().startsWith("M")){
                    return "203.0.113.3";
                }
            }
            if(type==0){
                if (d.getUid().startsWith("W")||d.getUid().startsWith("T")||d.getUid().startsWith("U")){
                    return "203.0.113.2";
                }else{
                    return "203.0.113.4";
                }
            }
            return "203.0.113.4";
        }
    }
}
