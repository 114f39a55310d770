/*
 * Holds Token, UUId and Date as strings for a single device.
 */
package com.dorrero.thecamhi.tmjl.bean;

/**
 * 查询设备信息
 */
public class QueryDevInfoBean {

    private String Token;
    private String UUId;
    private String Date;

    public QueryDevInfoBean(String token, String UUId, String date) {
        Token = token;
        // this. is needed because the parameter shadows the field. The field is spelled UUId here,
        // unlike UUID in BindDevBean and UnbindDevBean.
        this.UUId = UUId;
        Date = date;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getUUId() {
        return UUId;
    }

    public void setUUId(String UUId) {
        this.UUId = UUId;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
