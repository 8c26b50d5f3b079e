package com.obvolio.radar.tv.service.userinfo.bean;

import java.io.Serializable;

/**
 * The "roomInfo" part of a user's info: the user's own live room.
 */
public class UserRoomInfo implements Serializable {

    private String id;
    private String imRoomid;
    private int liveStatus;
    private String pushStr;
    private String pullStr;
    private int sdk;
    private long lastLiveTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImRoomid() {
        return imRoomid;
    }

    public void setImRoomid(String imRoomid) {
        this.imRoomid = imRoomid;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getPushStr() {
        return pushStr;
    }

    public void setPushStr(String pushStr) {
        this.pushStr = pushStr;
    }

    public String getPullStr() {
        return pullStr;
    }

    public void setPullStr(String pullStr) {
        this.pullStr = pullStr;
    }

    public int getSdk() {
        return sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    /**
     * In seconds.
     */
    public long getLastLiveTime() {
        return lastLiveTime;
    }

    public void setLastLiveTime(long lastLiveTime) {
        this.lastLiveTime = lastLiveTime;
    }
}
