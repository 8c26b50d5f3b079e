/*
 * Holds one page of a post's likes as Gson parses it: the page number, the total like and page
 * counts, and the PostLike entries under "info".
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FlowLikeResponse {

    @SerializedName("nowPage")
    @Expose
    private int nowPage;

    @SerializedName("totalNum")
    @Expose
    private int totalNum;


    @SerializedName("totalPage")
    @Expose
    private int totalPage;

    /**
     * Starts as an empty list, so a reply without "info" leaves no null here; the three counters
     * default to 0 when absent.
     */
    @SerializedName("info")
    @Expose
    private List<PostLike> likes = new ArrayList<>();

    public List<PostLike> getLikes() {
        return likes;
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

    public void setLikes(List<PostLike> likes) {
        this.likes = likes;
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
