package com.obvolio.radar.tv.bean;

/**
 * Reply to a chat or share report; stop tells that the reported thing is stopped.
 */
public class ReportResponse extends ObvoLioResponse {

    private boolean stop;

    public boolean isStop() {
        return stop;
    }
}
