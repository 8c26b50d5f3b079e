package com.obvolio.radar.tv.bean;

/**
 * The age privacy setting.
 */
public class PrivacyAgeResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String age;

        public String getAge() {
            return age;
        }
    }
}
