/*
 * Collects Token, UserName, UserEncodePwd, UserEncodePwdAgain, CheckCode and Date, all set by the
 * constructor. The two UserEncodePwd fields are not compared here, so any equality rule is up to
 * the caller.
 */
package com.dorrero.thecamhi.tmjl.bean;

public class RegsBean {
    private String Token;
    private String UserName;
    private String UserEncodePwd;
    private String UserEncodePwdAgain;
    private String CheckCode;
    /**
     * Date is assigned only in the constructor; unlike the other five fields, it has no getter or
     * setter.
     */
    private String Date;

    public RegsBean(String token, String userName, String userEncodePwd, String userEncodePwdAgain, String checkCode, String date) {
        Token = token;
        UserName = userName;
        UserEncodePwd = userEncodePwd;
        UserEncodePwdAgain = userEncodePwdAgain;
        CheckCode = checkCode;
        Date = date;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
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

    public String getUserEncodePwdAgain() {
        return UserEncodePwdAgain;
    }

    public void setUserEncodePwdAgain(String userEncodePwdAgain) {
        UserEncodePwdAgain = userEncodePwdAgain;
    }

    public String getCheckCode() {
        return CheckCode;
    }

    public void setCheckCode(String checkCode) {
        CheckCode = checkCode;
    }
}
