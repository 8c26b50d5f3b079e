package com.obvolio.radar.tv.bean;

/**
 * Reply to a verification code check: data.ret and the secret key for the next step.
 */
public class CheckVerifyCodeResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int ret;
        private String secretkey;

        public int getRet() {
            return ret;
        }

        public String getSecretkey() {
            return secretkey;
        }
    }
}
