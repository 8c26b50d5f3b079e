/*
 * Serializable holder for starting a pushed stream: a room id, push and pull URLs, counters, a
 * link-mic flag, a streamer level and a list of broadcast messages. It only stores values; nothing
 * is derived or checked.
 */
package com.obvolio.radar.tv.service.stream.model;

import com.obvolio.radar.tv.im.data.PlainMessageInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class StartPushStreamInfo implements Serializable {
    /**
     * rid, pushUrl, pullUrl, buck and broadcastMessageInfos are public and also have accessors, so
     * a direct write and the setter have the same effect.
     */
    public String rid;
    public String pushUrl;
    public String pullUrl;
    public int buck;
    /**
     * Stored as an int, not a string; callers that need text must convert it themselves.
     */
    private int channelName;
    private boolean linkMic;
    private long active_score;

    /**
     * The setter keeps the caller's list reference, so later changes to that list show up here;
     * null elements or a null list are not checked.
     */
    public ArrayList<PlainMessageInfo> broadcastMessageInfos;
    public StreamerLevelBean getStreamerLevelBean() {
        return streamerLevelBean;
    }

    public void setStreamerLevelBean(StreamerLevelBean streamerLevelBean) {
        this.streamerLevelBean = streamerLevelBean;
    }

    /**
     * Declared after its accessors, which has no effect; it stays null until setStreamerLevelBean
     * is called.
     */
    private StreamerLevelBean streamerLevelBean ;

    public long getActive_score() {
        return active_score;
    }

    public void setActive_score(long active_score) {
        this.active_score = active_score;
    }

    public ArrayList<PlainMessageInfo> getBroadcastMessageInfos() {
        return broadcastMessageInfos;
    }

    public void setBroadcastMessageInfos(ArrayList<PlainMessageInfo> broadcastMessageInfos) {
        this.broadcastMessageInfos = broadcastMessageInfos;
    }

    public boolean isLinkMic() {
        return linkMic;
    }

    public void setLinkMic(boolean linkMic) {
        this.linkMic = linkMic;
    }

    public int getChannelName() {
        return channelName;
    }

    public void setChannelName(int channelName) {
        this.channelName = channelName;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }

    public int getBuck() {
        return buck;
    }

    public void setBuck(int buck) {
        this.buck = buck;
    }
}
