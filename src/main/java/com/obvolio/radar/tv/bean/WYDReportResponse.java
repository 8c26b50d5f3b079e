package com.obvolio.radar.tv.bean;

/**
 * Reply to a "what are you doing" report; data.ret 1000 means it was taken.
 */
public class WYDReportResponse extends ObvoLioResponse {

    public Data data;

    public static class Data {
        public int ret;
    }
}
