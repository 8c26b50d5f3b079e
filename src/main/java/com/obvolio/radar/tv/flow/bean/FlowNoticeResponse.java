/*
 * Gson target for a notice reply: the "lastmaxtime" value read as a long, and the FlowNotice
 * entries under "info".
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlowNoticeResponse {

    @SerializedName("lastmaxtime")
    @Expose
    private long lastReadTime;

    /**
     * Has no initial value, so notices is null when the reply has no "info" key.
     */
    @SerializedName("info")
    @Expose
    private List<FlowNotice> notices;

    public long getLastReadTime() {
        return lastReadTime;
    }

    public List<FlowNotice> getNotices() {
        return notices;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public void setNotices(List<FlowNotice> notices) {
        this.notices = notices;
    }
}
