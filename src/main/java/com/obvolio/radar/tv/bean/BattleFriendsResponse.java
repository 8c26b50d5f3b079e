package com.obvolio.radar.tv.bean;

import java.util.List;

/**
 * Gson model for a list of friends, each with an anchor level, a broadcast string, a name, a uid
 * and an image.
 */
public class BattleFriendsResponse extends ObvoLioResponse {
    public List<DataBean> data;

    public static class DataBean {
        public int anchor_level;
        public String broadcast;
        public String name;
        public String uid;
        public String userimg;
    }
}
