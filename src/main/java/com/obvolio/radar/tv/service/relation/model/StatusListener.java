package com.obvolio.radar.tv.service.relation.model;

/**
 * Status listener for query info operation.
 */
public class StatusListener {
    /**
     * All three hooks are empty; subclasses override only what they need.
     */
    public void onMessage(String msg) {
    }

    public void onCode(int code) {
    }

    public void onFlag(boolean flag) {
    }
}
