package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to setMaxMomentTips: the notice time now marked as read.
 */
public class MaxMomentTipsResponse {

    @SerializedName("time")
    private long time;

    public long getTime() {
        return time;
    }
}
