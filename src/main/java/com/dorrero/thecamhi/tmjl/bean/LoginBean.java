/*
 * Holds UserName, UserEncodePwd and Date, all set by the constructor, each with its own getter and
 * setter.
 */
package com.dorrero.thecamhi.tmjl.bean;

public class LoginBean {

    private String UserName;
    private String UserEncodePwd;
    private String Date;

    public LoginBean(String userName, String userEncodePwd, String date) {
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

    /**
     * Lists all three fields, UserEncodePwd included, each in single quotes; a null value appears
     * as 'null'.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "UserName='" + UserName + '\'' +
                ", UserEncodePwd='" + UserEncodePwd + '\'' +
                ", Date='" + Date + '\'' +
                '}';
    }
}
