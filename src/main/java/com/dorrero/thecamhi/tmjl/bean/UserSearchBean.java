/*
 * Holds SearchType, SearchValue and Date as strings, all set by the constructor, each readable and
 * replaceable through its own accessor pair.
 */
package com.dorrero.thecamhi.tmjl.bean;

/**
 * 查询用户信息
 */
public class UserSearchBean {

    private String SearchType;
    private String SearchValue;
    private String Date;

    /**
     * Arguments are stored as given, with no check for null or empty values.
     */
    public UserSearchBean(String searchType, String searchValue, String date) {
        SearchType = searchType;
        SearchValue = searchValue;
        Date = date;
    }

    public String getSearchType() {
        return SearchType;
    }

    public void setSearchType(String searchType) {
        SearchType = searchType;
    }

    public String getSearchValue() {
        return SearchValue;
    }

    public void setSearchValue(String searchValue) {
        SearchValue = searchValue;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
