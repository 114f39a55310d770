/*
 * Holds the values returned for a registration: an int UserId, plus the strings UserName,
 * UserToken and a separate Token.
 */
package com.dorrero.thecamhi.tmjl.bean;

/**
 * 注册返回信息
 */
public class RegsBackInfo {

    /**
     * UserId is a primitive int, so an unset value reads as 0 rather than null.
     */
    private int UserId;
    private String UserName;
    /**
     * UserToken and Token are separate fields with their own accessors, so setting one does not
     * change the other.
     */
    private String UserToken;
    private String Token;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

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
}
