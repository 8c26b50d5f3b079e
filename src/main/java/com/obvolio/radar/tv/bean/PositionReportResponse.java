package com.obvolio.radar.tv.bean;

/**
 * Reply to a position report: whether discover and group entries are open.
 */
public class PositionReportResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int discover;
        private int group;

        public int getDiscover() {
            return discover;
        }

        public int getGroup() {
            return group;
        }
    }
}
