/*
 * Holds PageIndex, PageSize and Date as strings. Numbers must be turned into text before the
 * constructor is called; for example, page 1 with size 20 becomes "1" and "20".
 */
package com.dorrero.thecamhi.tmjl.bean;

/**
 * 查询所有用户信息
 */
public class ListAllUserBean {

    private String PageIndex;
    private String PageSize;
    private String Date;

    public ListAllUserBean(String pageIndex, String pageSize, String date) {
        PageIndex = pageIndex;
        PageSize = pageSize;
        Date = date;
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
