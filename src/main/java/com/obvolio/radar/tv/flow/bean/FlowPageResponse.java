/*
 * Holds a page of feed posts from "info" together with the two integer flags "isFollow" and
 * "isHide", each 0 when missing.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FlowPageResponse {

    /**
     * Initialized to an empty list, so a reply lacking "info" still gives a non-null list.
     */
    @SerializedName("info")
    @Expose
    private List<FlowPost> flows = new ArrayList<>();

    @SerializedName("isFollow")
    @Expose
    private int isFollow;

    @SerializedName("isHide")
    @Expose
    private int isHide;

    public List<FlowPost> getFlows() {
        return flows;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getIsHide() {
        return isHide;
    }

    public void setFlows(List<FlowPost> flows) {
        this.flows = flows;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setIsHide(int isHide) {
        this.isHide = isHide;
    }

    /**
     * Includes every post's own toString, so the output grows with the page size.
     */
    @Override
    public String toString() {
        return "FlowPageResponse{" +
                "flows=" + flows +
                ", isFollow=" + isFollow +
                ", isHide=" + isHide +
                '}';
    }
}
