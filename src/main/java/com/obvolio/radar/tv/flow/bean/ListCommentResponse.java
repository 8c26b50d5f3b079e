package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a moment's comments.
 */
public class ListCommentResponse {

    @SerializedName("nowPage")
    private int nowPage;

    @SerializedName("totalNum")
    private int totalNum;

    @SerializedName("totalPage")
    private int totalPage;

    @SerializedName("info")
    private List<Comment> comments = new ArrayList<>();

    public int getNowPage() {
        return nowPage;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
