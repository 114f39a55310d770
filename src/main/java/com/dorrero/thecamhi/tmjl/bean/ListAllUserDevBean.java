/*
 * Has the same paging fields as ListAllUserBean (PageIndex, PageSize and Date, all strings), with
 * a Token field added in front.
 */
package com.dorrero.thecamhi.tmjl.bean;

/**
 * 查询关联设备信息
 */
public class ListAllUserDevBean {

    private String Token;
    private String PageIndex;
    private String PageSize;
    private String Date;

    /**
     * Token comes first, so the argument order is token, pageIndex, pageSize, date. All four are
     * Strings, so a swapped pair still compiles.
     */
    public ListAllUserDevBean(String token, String pageIndex, String pageSize, String date) {
        Token = token;
        PageIndex = pageIndex;
        PageSize = pageSize;
        Date = date;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(String pageIndex) {
        PageIndex = pageIndex;
    }

    public String getPageSize() {
        return PageSize;
    }

    public void setPageSize(String pageSize) {
        PageSize = pageSize;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
