package com.obvolio.radar.tv.bean;

/**
 * Reply to a password change; data.ret is the result code (1004: wrong old password).
 */
public class ChangePasswordResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int ret;

        public int getRet() {
            return ret;
        }
    }
}
