/*
 * On start, records itself as the static instance, restores the SDK log switch from the
 * "logControl" preferences, and reloads the saved account from "cache" into HiDataValue.
 */
package com.dorrero.thecamhi.base;

import android.app.Application;
import android.text.TextUtils;

import com.hichip.system.HiSystemValue;
import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.tmjl.utils.MD5Utils;
import com.dorrero.thecamhi.utils.SharePreUtils;

/**
 * The application: keeps the one instance for code that has no Context of its own.
 */
public class CrashApplication extends Application {
    private static CrashApplication instance;

    public static CrashApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        // HiTools.logControl保存的日志开关
        HiSystemValue.DEBUG_MODE = SharePreUtils.getBoolean("logControl", this, "DEBUG_MODE");
        // 重新启动时恢复已登录的账号，与LoginActivity登录成功时的设置相同
        String account = SharePreUtils.getString("cache", this, "userAccount_num");
        // An empty or "0" stored account leaves HiDataValue at its defaults.
        if (!TextUtils.isEmpty(account) && !"0".equals(account)) {
            HiDataValue.userAccount_num = account;
            // The md5 is set only for accounts longer than 10 characters: an 11-digit number gets
            // one, while a 10-digit one keeps the default "".
            if (HiDataValue.userAccount_num.length() > 10) {
                HiDataValue.mUsermd5str = MD5Utils.md5(HiDataValue.userAccount_num);
            }
        }
    }
}
