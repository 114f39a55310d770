/*
 * Holds one page of device results: the paging counters plus a list of BindDevBean entries.
 */
package com.dorrero.thecamhi.tmjl.bean;

import java.util.List;

public class DevInfo {

    /**
     * The paging values are ints here, while ListAllUserBean and ListAllUserDevBean hold PageIndex
     * and PageSize as strings.
     */
    private int PageIndex;
    private int PageSize;
    private int TotalCount;
    private int TotalPage;
    /**
     * The getter returns this same list reference, so changes a caller makes to it show up here.
     * The list stays null until setDvInfos is called.
     */
    private List<BindDevBean> DvInfos;

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int totalPage) {
        TotalPage = totalPage;
    }

    public List<BindDevBean> getDvInfos() {
        return DvInfos;
    }

    public void setDvInfos(List<BindDevBean> dvInfos) {
        DvInfos = dvInfos;
    }

}
