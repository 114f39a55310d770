/*
 * Holds three strings, CheckType, CheckValue and CheckCode. Values are filled through setters,
 * since the class declares no constructor with arguments.
 */
package com.dorrero.thecamhi.tmjl.bean;

/**
 * 获取validateCode返回的bean
 */
public class CodeBackInfo {

    private String CheckType;
    private String CheckValue;
    private String CheckCode;

    public String getCheckType() {
        return CheckType;
    }

    public void setCheckType(String checkType) {
        CheckType = checkType;
    }

    public String getCheckValue() {
        return CheckValue;
    }

    public void setCheckValue(String checkValue) {
        CheckValue = checkValue;
    }

    public String getCheckCode() {
        return CheckCode;
    }

    public void setCheckCode(String checkCode) {
        CheckCode = checkCode;
    }

    /**
     * Each value is wrapped in single quotes, so a null field prints as 'null' and an empty one as
     * ''.
     */
    @Override
    public String toString() {
        return "CodeBackInfo{" +
                "CheckType='" + CheckType + '\'' +
                ", CheckValue='" + CheckValue + '\'' +
                ", CheckCode='" + CheckCode + '\'' +
                '}';
    }
}
