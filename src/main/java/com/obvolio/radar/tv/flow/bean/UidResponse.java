/*
 * Wraps one page of a paged list of string ids as Gson reads it: the limit, the page number,
 * totals for items and pages, and the ids themselves. Fields map to lowercase keys, so nowpage
 * fills nowPage and totalpage fills totalPage.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UidResponse {
    @Expose
    @SerializedName("limit")
    private int limit;
    @Expose
    @SerializedName("nowpage")
    private int nowPage;
    @Expose
    @SerializedName("totalnum")
    private int totalNum;
    @Expose
    @SerializedName("totalpage")
    private int totalPage;
    /**
     * Stays null, not empty, when the reply has no list key, so check it before iterating.
     */
    @Expose
    @SerializedName("list")
    private List<String> list = null;

    public int getLimit() {
        return limit;
    }

    public List<String> getList() {
        return list;
    }

    public int getNowPage() {
        return nowPage;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
