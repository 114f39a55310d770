/*
 * Bundles six strings, ViewType, ViewVal, Description, Attrs, Flag and Date, set together by the
 * constructor and exposed through one getter and setter each. UserInfoQueryBean has the same
 * ViewType and ViewVal fields, so the two types share that pair.
 */
package com.dorrero.thecamhi.tmjl.bean;

/**
 * 修改用户信息
 */
public class EditUserInfoBean {

    private String ViewType;
    private String ViewVal;
    private String Description;
    private String Attrs;
    private String Flag;
    private String Date;

    /**
     * Parameters are all Strings and matched only by position, so call sites must keep the order
     * viewType, viewVal, description, attrs, flag, date.
     */
    public EditUserInfoBean(String viewType, String viewVal, String description, String attrs, String flag, String date) {
        ViewType = viewType;
        ViewVal = viewVal;
        Description = description;
        Attrs = attrs;
        Flag = flag;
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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getAttrs() {
        return Attrs;
    }

    public void setAttrs(String attrs) {
        Attrs = attrs;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
