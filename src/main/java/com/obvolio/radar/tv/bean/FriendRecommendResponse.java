package com.obvolio.radar.tv.bean;

import java.util.List;

/**
 * Recommended friends.
 */
public class FriendRecommendResponse extends ObvoLioResponse {

    private List<FriendRecommendInfo> data;

    public List<FriendRecommendInfo> getData() {
        return data;
    }

    public static class FriendRecommendInfo {
        private String uid;
        private String name;
        private String signature;
        private String userimg;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getSignature() {
            return signature;
        }

        public String getUserimg() {
            return userimg;
        }
    }
}
