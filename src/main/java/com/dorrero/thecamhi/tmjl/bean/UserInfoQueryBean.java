/*
 * Holds ViewType, ViewVal and Date as strings set by the constructor. EditUserInfoBean has the
 * same ViewType and ViewVal fields, plus Description, Attrs and Flag.
 */
package com.dorrero.thecamhi.tmjl.bean;

/**
 * 查询用户信息
 */
public class UserInfoQueryBean {

    private String ViewType;
    private String ViewVal;
    private String Date;

    /**
     * All three parameters are Strings, matched by position only.
     */
    public UserInfoQueryBean(String viewType, String viewVal, String date) {
        ViewType = viewType;
        ViewVal = viewVal;
        Date = date;
    }

    public String getViewType() {
        return ViewType;
    }

    public void setViewType(String viewType) {
        ViewType = viewType;
    }

    public String getViewVal() {
        return ViewVal;
    }

    public void setViewVal(String viewVal) {
        ViewVal = viewVal;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
