/*
 * Groups a user name, the old value, the new value entered twice, and a date string for a change
 * request. The constructor sets all five fields. Nothing here compares NewEncodePwd with
 * NewEncodePwdAgain, so any match check has to happen before building this or where it is read.
 */
package com.dorrero.thecamhi.tmjl.bean;

/**
 * 修改用户密码
 */
public class ChangeUserPswBean {

    private String UserName;
    private String OldEncodePwd;
    private String NewEncodePwd;
    private String NewEncodePwdAgain;
    /**
     * Date is stored as given, with no format enforced.
     */
    private String Date;

    public ChangeUserPswBean(String userName, String oldEncodePwd, String newEncodePwd, String newEncodePwdAgain, String date) {
        UserName = userName;
        OldEncodePwd = oldEncodePwd;
        NewEncodePwd = newEncodePwd;
        NewEncodePwdAgain = newEncodePwdAgain;
        Date = date;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getOldEncodePwd() {
        return OldEncodePwd;
    }

    public void setOldEncodePwd(String oldEncodePwd) {
        OldEncodePwd = oldEncodePwd;
    }

    public String getNewEncodePwd() {
        return NewEncodePwd;
    }

    public void setNewEncodePwd(String newEncodePwd) {
        NewEncodePwd = newEncodePwd;
    }

    public String getNewEncodePwdAgain() {
        return NewEncodePwdAgain;
    }

    public void setNewEncodePwdAgain(String newEncodePwdAgain) {
        NewEncodePwdAgain = newEncodePwdAgain;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
