/*
 * Serializable holder for the summary of an ended stream: coins, likes, stream duration and viewer
 * count, all kept as strings exactly as set, with no parsing or validation.
 */
package com.obvolio.radar.tv.service.stream.model;

import java.io.Serializable;

public class EndPushStreamInfo implements Serializable {
    /**
     * Each field stays null until its setter is called.
     */
    private String coins;
    private String like; // 赞
    private String stream_time; // 直播时长
    private String views; // 观看人数

    public String getCoins() {
        return coins;
    }

    public String getLike() {
        return like;
    }

    public String getStream_time() {
        return stream_time;
    }

    public String getViews() {
        return views;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public void setStream_time(String stream_time) {
        this.stream_time = stream_time;
    }

    public void setViews(String views) {
        this.views = views;
    }
}
