/*
 * Holds UserName, UserEncodePwd and Date, the same three string fields as LoginBean, but without a
 * toString override.
 */
package com.dorrero.thecamhi.tmjl.bean;

/**
 * 删除用户信息
 * 注销
 */
public class UserdelBean {
    private String UserName;
    private String UserEncodePwd;
    private String Date;

    /**
     * Each argument is stored unchanged; no field is trimmed or checked.
     */
    public UserdelBean(String userName, String userEncodePwd, String date) {
        UserName = userName;
        UserEncodePwd = userEncodePwd;
        Date = date;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserEncodePwd() {
        return UserEncodePwd;
    }

    public void setUserEncodePwd(String userEncodePwd) {
        UserEncodePwd = userEncodePwd;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
