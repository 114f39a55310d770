/*
 * Holds the fields returned for a binding: user id, name, token, UUID and device name, each with a
 * plain getter and setter. UserId is an int and reads 0 when never set, while the strings stay
 * null.
 */
package com.dorrero.thecamhi.tmjl.bean;

/**
 * 绑定返回信息
 */
public class BindBackInfo {

    private int UserId;
    private String UserName;
    private String UserToken;
    private String UUID;
    private String DeviceName;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserToken() {
        return UserToken;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }
}
