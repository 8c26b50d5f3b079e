package com.obvolio.radar.tv.bean;

/**
 * Whether cash-out is open; data.url is the cash-out page when it is.
 */
public class CheckCashOutResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
