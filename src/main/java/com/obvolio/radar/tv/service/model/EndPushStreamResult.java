/*
 * Holds a parsed end-of-stream response: the numeric code, the success flag, the server message
 * and, when parsed from a successful response, the stream statistics.
 */
package com.obvolio.radar.tv.service.model;

import com.obvolio.radar.tv.service.stream.model.EndPushStreamInfo;

public class EndPushStreamResult {

    public int code;
    public boolean state;
    public String message;

    /**
     * Stays null unless the parser saw code 200 with state true, so check it before reading
     * statistics.
     */
    public EndPushStreamInfo endPushStreamInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int i) {
        code = i;
    }

    public void setState(boolean b) {
        state = b;
    }

    public EndPushStreamInfo getEndPushStreamInfo() {
        return endPushStreamInfo;
    }

    public void setEndPushStreamInfo(EndPushStreamInfo endPushStreamInfo) {
        this.endPushStreamInfo = endPushStreamInfo;
    }

    public boolean isState() {
        return state;
    }

    public void setMessage(String string) {
        message = string;
    }

    @Override
    public String toString() {
        String ret = "code :" + code +
                ",state :" + state +
                ",message :" + message +
                ",endPushStreamInfo :" + endPushStreamInfo;
        return ret;
    }
}
