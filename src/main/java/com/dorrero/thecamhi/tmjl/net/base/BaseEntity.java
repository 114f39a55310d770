/*
 * Mutable holder for a response envelope: an int code, a message, timeout and date strings, and a
 * payload kept as a raw String, stored and returned without checks.
 */
package com.dorrero.thecamhi.tmjl.net.base;

public class BaseEntity {
    private int Code;
    private String Msg;
    private String Timeout;
    /**
     * Package is a plain String here, while BaseEntity_T types the same field.
     */
    private String Package;
    private String Date;

    public String getTimeout() {
        return Timeout;
    }

    public void setTimeout(String timeout) {
        Timeout = timeout;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getPackage() {
        return Package;
    }

    public void setPackage(String aPackage) {
        Package = aPackage;
    }
}
