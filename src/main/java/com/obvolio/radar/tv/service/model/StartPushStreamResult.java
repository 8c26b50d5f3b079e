/*
 * Holds a parsed start-stream response: the status code, the success flag and, for a successful
 * response, the push details.
 */
package com.obvolio.radar.tv.service.model;

import com.obvolio.radar.tv.service.stream.model.StartPushStreamInfo;

public class StartPushStreamResult {

    private int code;
    private boolean state;

    /**
     * Null unless code was 200 and state was true when parsed.
     */
    private StartPushStreamInfo startPushStreamInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int i) {
        code = i;
    }

    public void setState(boolean b) {
        state = b;
    }

    public StartPushStreamInfo getStartPushStreamInfo() {
        return startPushStreamInfo;
    }

    public void setStartPushStreamInfo(StartPushStreamInfo startPushStreamInfo) {
        this.startPushStreamInfo = startPushStreamInfo;
    }

    public boolean isState() {
        return state;
    }

    public void setMessage(String message) {
    }

}
