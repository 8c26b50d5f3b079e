/*
 * Carries a room search reply: a success flag, a code, the matched rooms and the paging values
 * total, limit and totalPage. Only code and the room list have getters; the paging values can be
 * set but are read back only through toString.
 */
package com.obvolio.radar.tv.service.userinfo.data;

import com.obvolio.radar.tv.service.bean.RoomSearchBean;

import java.util.List;

public class RoomSearchData {

    private boolean state;
    private int code;
    /**
     * Null until setSearchBeans is called; getSearchBeans hands out this same list reference.
     */
    private List<RoomSearchBean> searchBeans;
    private int total;
    private int limit;
    private int result;
    private int page;
    private int totalPage;

    public int getCode() {
        return code;
    }

    public List<RoomSearchBean> getSearchBeans() {
        return searchBeans;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public String toString() {
        // The result field appears under the key ret in this output, so logs must be searched for
        // that name.
        return "RoomSearchData{" +
                "code=" + code +
                ", state=" + state +
                ", searchBeans=" + searchBeans +
                ", total=" + total +
                ", limit=" + limit +
                ", ret=" + result +
                ", page=" + page +
                ", totalPage=" + totalPage +
                '}';
    }

    public void setReserved(int position) {

    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSearchBeans(List<RoomSearchBean> searchBeans) {
        this.searchBeans = searchBeans;
    }
}
