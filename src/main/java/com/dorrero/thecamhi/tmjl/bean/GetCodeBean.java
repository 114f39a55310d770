/*
 * Holds four strings set by the constructor: CheckType, CheckValue, OperateType and Date.
 * CheckType and CheckValue share names with fields of CodeBackInfo, which adds CheckCode, whereas
 * this type adds OperateType and Date.
 */
package com.dorrero.thecamhi.tmjl.bean;

public class GetCodeBean {

    private String CheckType;
    private String CheckValue;
    private String OperateType;
    private String Date;

    /**
     * No argument is checked, so nulls are stored as given.
     */
    public GetCodeBean(String checkType, String checkValue, String operateType, String date) {
        CheckType = checkType;
        CheckValue = checkValue;
        OperateType = operateType;
        Date = date;
    }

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

    public String getOperateType() {
        return OperateType;
    }

    public void setOperateType(String operateType) {
        OperateType = operateType;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
