/*
 * Holds the logged-in user's id, token, account and password in one lazily created shared
 * instance. Each getter returns the in-memory field and, when that field is empty, reloads it from
 * the "cache" shared-preferences store under its own key and keeps the result. Setters only change
 * the in-memory field, so writing values to preferences is left to callers.
 */
package com.dorrero.thecamhi.tmjl.net.bean;

import android.content.Context;
import android.text.TextUtils;

import com.dorrero.thecamhi.utils.SharePreUtils;

import java.io.Serializable;

public class LoginUserInfo implements Serializable {

    public String UserId = "";
    public String Token = "";
    public String UserAccount_num = "";
    public String AccountPsw = "";

    private static LoginUserInfo loginUserInfo;

    /**
     * Creates the instance on the first call, with no locking; later calls return the same object.
     */
    public static LoginUserInfo getInstance() {
        if (loginUserInfo == null) {
            loginUserInfo = new LoginUserInfo();
        }
        return loginUserInfo;
    }

    public String getUserId(Context context) {
        // A new instance starts with empty strings, so the first call reads the stored preference,
        // and later calls return the cached field without reading preferences again.
        if (TextUtils.isEmpty(UserId)) {
            UserId = SharePreUtils.getString("cache", context, "userId");
        }
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getToken(Context context) {
        if (TextUtils.isEmpty(Token)) {
            Token = SharePreUtils.getString("cache", context, "HiuserToken");
        }
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getUserAccount(Context context) {
        if (TextUtils.isEmpty(UserAccount_num)) {
            UserAccount_num = SharePreUtils.getString("cache", context, "userAccount_num");
        }
        return UserAccount_num;
    }

    public void setUserAccount(String userAccount) {
        UserAccount_num = userAccount;
    }

    public String getAccountPsw(Context context) {
        if (TextUtils.isEmpty(AccountPsw)) {
            AccountPsw = SharePreUtils.getString("cache", context, "accountPsw");
        }
        return AccountPsw;
    }

    public void setAccountPsw(String accountPsw) {
        AccountPsw = accountPsw;
    }
}
