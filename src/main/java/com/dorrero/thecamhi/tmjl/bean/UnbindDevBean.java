/*
 * Holds Token, UUID and Date as strings, the same three fields as QueryDevInfoBean apart from the
 * UUID spelling.
 */
package com.dorrero.thecamhi.tmjl.bean;

/**
 * 解绑设备
 */
public class UnbindDevBean {

    private String Token;
    private String UUID;
    private String Date;

    public UnbindDevBean(String token, String UUID, String date) {
        Token = token;
        // this. makes the assignment target the field rather than the parameter, which has the
        // same name.
        this.UUID = UUID;
        Date = date;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
