/*
 * Generic form of the same envelope, where the Package payload has type T and the other four
 * fields match BaseEntity. The getters and setters only store and return values, and toString
 * joins all five fields into one line.
 */
package com.dorrero.thecamhi.tmjl.net.base;

public class BaseEntity_T<T> {
    private int Code;
    private String Msg;
    private String Timeout;
    private T Package;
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

    public T getPackage() {
        return Package;
    }

    public void setPackage(T aPackage) {
        Package = aPackage;
    }

    @Override
    public String toString() {
        // Package is rendered through its own toString, any null field prints as the text null,
        // and the label reads BaseEntity for this class too.
        return "BaseEntity{" +
                "Code=" + Code +
                ", Msg='" + Msg + '\'' +
                ", Timeout='" + Timeout + '\'' +
                ", Package=" + Package +
                ", Date='" + Date + '\'' +
                '}';
    }
}
