/*
 * A HiCamera made from a uid and password that also carries the nickname and the bind, share, push
 * and server fields that DatabaseManager stores. The snapshot, state codes and device flags live
 * only in memory and are not saved. Every database method builds a new DatabaseManager, so each
 * call opens and closes the file by itself. bindPushState answers synchronously on the caller's
 * thread.
 */
package com.dorrero.thecamhi.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorrero.thecamhi.base.DatabaseManager;
import com.hichip.control.HiCamera;
import com.hichip.push.HiPush;

/**
 * 应用的摄像机：SDK 会话加上账号、分享、推送等应用数据（保存在数据库）。
 * 连接状态（getConnectState）的名称见 connect_state 数组：0 断开，1 连接中，2 已连接，3 密码错误，4 已登录。
 */
public class MyCamera extends HiCamera {

    /**
     * Copy of the uid given to the HiCamera constructor; the database and address methods here use
     * this field.
     */
    public String uid;
    /**
     * In memory only; DatabaseManager does not store it.
     */
    public Bitmap snapshot;
    /**
     * 1 重启中，2 恢复中，3 升级中，0 无。
     */
    public int isSystemState = 0;
    /**
     * LiteOS 设备的显示状态：0 离线，1 休眠，2 在线，3 连接中，4 密码错误。
     */
    public int mState = 0;
    /**
     * Public and false by default; it selects the first address in getPushAddressByUID.
     */
    public boolean mIsLiteOs;
    /**
     * 推送绑定；这里没有推送服务，所以一直为 null。
     */
    public HiPush push;

    private String nikeName;
    /**
     * 1 本账号绑定，11 其他账号已绑定，20/21、30/31 分享来的设备。
     */
    private int dev_level = 1;
    /**
     * Stored in the push_state column; it starts at 0.
     */
    private int pushState = 0;
    private String user_bind = "";
    /**
     * Null until setServerData is called, in which case the column stores SQL NULL.
     */
    private String serverData;
    private boolean is_4G;
    private String mMacAddress = "";
    private boolean isAPRunMode;
    private boolean isFishEye;
    private boolean alarmLog;
    private boolean showPasswordTip;

    /**
     * The password goes only to the HiCamera constructor; no field here keeps it.
     */
    public MyCamera(String nikeName, String uid, String password) {
        super(uid, password);
        this.uid = uid;
        this.nikeName = nikeName;
    }

    public interface OnBindPushResult {
        void onBindSuccess(MyCamera camera);

        void onBindFail(MyCamera camera);

        void onUnBindSuccess(MyCamera camera);

        void onUnBindFail(MyCamera camera);

        void onBindTokenIsNull(MyCamera camera, boolean isopenedPush);
    }

    /**
     * 绑定或解绑推送。没有推送服务就拿不到 token，结果总是 onBindTokenIsNull。
     */
    public void bindPushState(boolean isBind, OnBindPushResult bindPushResult) {
        // A null callback is ignored, so the call then has no effect.
        if (bindPushResult != null) {
            bindPushResult.onBindTokenIsNull(this, isBind);
        }
    }

    /**
     * Passes the command number straight to the SDK's getCommandFunction.
     */
    public boolean appGetCommandFunction(int cmd) {
        return getCommandFunction(cmd);
    }

    /**
     * 按 uid 得到报警推送服务器地址（与 OsDeviceInfoActivity.getRightAddress(d, 1) 同一规则）。
     */
    public String getPushAddressByUID() {
        // The LiteOS check runs first, so a LiteOS camera never reaches the prefix rules.
        if (getIsLiteOs()) {
            return "203.0.113.1";
        }
        // Only the first character matters, and startsWith is case-sensitive: "X..." takes the
        // third address, while "x..." or "A..." fall through to the last.
        if (uid.startsWith("W") || uid.startsWith("T") || uid.startsWith("U")) {
            return "203.0.113.2";
        } else if (uid.startsWith("X") || uid.startsWith("Y") || uid.startsWith("Z") || uid.startsWith("S") || uid.startsWith("M")) {
            return "203.0.113.3";
        }
        return "203.0.113.4";
    }

    public void deleteInCameraList() {
        // List.remove(Object) drops the first element equal to this camera, and nothing happens if
        // it is not in the list.
        HiDataValue.CameraList.remove(this);
    }

    public void saveInDatabase(Context context) {
        // Inserts, or replaces every column of an existing row with the same uid.
        new DatabaseManager(context).addDevice(this);
    }

    public void deleteInDatabase(Context context) {
        new DatabaseManager(context).deleteDevice(uid);
    }

    public void updateInDatabaseUser(Context context) {
        // Changes the row only if this uid is already stored.
        new DatabaseManager(context).updateDeviceUser(this);
    }

    public void updateServerInDatabase(Context context) {
        // Writes only server_data, using the current field, which may be null.
        new DatabaseManager(context).updateServerData(uid, serverData);
    }

    public String getNikeName() {
        return nikeName;
    }

    public int getDev_level() {
        return dev_level;
    }

    public void setDev_level(int dev_level) {
        this.dev_level = dev_level;
    }

    public int getPushState() {
        return pushState;
    }

    public void setPushState(int pushState) {
        this.pushState = pushState;
    }

    public String getUser_bind() {
        return user_bind;
    }

    public void setUser_bind(String user_bind) {
        this.user_bind = user_bind;
    }

    public String getServerData() {
        return serverData;
    }

    public void setServerData(String serverData) {
        this.serverData = serverData;
    }

    public boolean getIsLiteOs() {
        return mIsLiteOs;
    }

    public boolean getIs_4G() {
        return is_4G;
    }

    public void setIs_4G(boolean is_4G) {
        this.is_4G = is_4G;
    }

    public String getmMacAddress() {
        return mMacAddress;
    }

    public boolean getIsAPRunMode() {
        return isAPRunMode;
    }

    public void setIsAPRunMode(boolean isAPRunMode) {
        this.isAPRunMode = isAPRunMode;
    }

    public boolean isFishEye() {
        return isFishEye;
    }

    public void setAlarmLog(boolean alarmLog) {
        this.alarmLog = alarmLog;
    }

    public boolean isShowPasswordTip() {
        return showPasswordTip;
    }

    public void setShowPasswordTip(boolean showPasswordTip) {
        this.showPasswordTip = showPasswordTip;
    }
}
