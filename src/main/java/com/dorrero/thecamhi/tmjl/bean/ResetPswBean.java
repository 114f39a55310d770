/*
 * Holds UserName, the new value typed twice, a CheckCode and Date, all set in one constructor
 * call. Compared with ChangeUserPswBean, it has CheckCode in place of OldEncodePwd. Neither type
 * checks that NewEncodePwd equals NewEncodePwdAgain.
 */
package com.dorrero.thecamhi.tmjl.bean;

/**
 * 重置用户密码
 */
public class ResetPswBean {

    private String UserName;
    private String NewEncodePwd;
    private String NewEncodePwdAgain;
    private String CheckCode;
    private String Date;

    /**
     * The five String parameters are matched by position: userName, newEncodePwd,
     * newEncodePwdAgain, checkCode, date.
     */
    public ResetPswBean(String userName, String newEncodePwd, String newEncodePwdAgain, String checkCode, String date) {
        UserName = userName;
        NewEncodePwd = newEncodePwd;
        NewEncodePwdAgain = newEncodePwdAgain;
        CheckCode = checkCode;
        Date = date;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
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

    public String getCheckCode() {
        return CheckCode;
    }

    public void setCheckCode(String checkCode) {
        CheckCode = checkCode;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
