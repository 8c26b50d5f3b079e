package com.obvolio.radar.tv.service.bean;

import java.io.Serializable;

/**
 * The reply to a watch (enter room) request, read by WatchResponseParser: state, code, message
 * and the room's data.
 */
public class WatchResponseInfo implements Serializable {

    private boolean state;
    private int code;
    private String message;
    private WatchDatainfo watchDatainfo;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public WatchDatainfo getWatchDatainfo() {
        return watchDatainfo;
    }

    public void setWatchDatainfo(WatchDatainfo watchDatainfo) {
        this.watchDatainfo = watchDatainfo;
    }
}
