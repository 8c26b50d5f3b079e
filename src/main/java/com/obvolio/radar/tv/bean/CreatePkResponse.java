package com.obvolio.radar.tv.bean;

/**
 * Gson model for a created battle: match id, pending time and pk id.
 */
public class CreatePkResponse extends ObvoLioResponse {
    public DataBean data;

    public static class DataBean {
        public String matchId;
        public long pendingTime;
        public String pkId;
    }
}
