/*
 * Models the payload of a reply about one stream: the shared base response plus a single Data
 * object, filled from JSON and read back through plain getters and setters that do no checking.
 */
package com.obvolio.radar.tv.bean;

public class LastStreamInfo extends ObvoLioResponse {
    /**
     * Null until it is set or filled from the reply's data value, so callers should check it
     * before reading the nested fields.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * coins, likes and views are kept as strings and passed through unparsed, while the level
         * and follow fields are ints that stay 0 when their keys are absent.
         */
        private String coins;
        private int consume_lvl;
        private int follow;
        private String likes;
        private String live_time;
        private String name;
        private int streamer_lvl;
        private String views;

        public String getCoins() {
            return coins;
        }

        public int getConsume_lvl() {
            return consume_lvl;
        }

        public int getFollow() {
            return follow;
        }

        public String getLikes() {
            return likes;
        }

        public String getLive_time() {
            return live_time;
        }

        public String getName() {
            return name;
        }

        public int getStreamer_lvl() {
            return streamer_lvl;
        }

        public String getViews() {
            return views;
        }

        public void setCoins(String coins) {
            this.coins = coins;
        }

        public void setConsume_lvl(int consume_lvl) {
            this.consume_lvl = consume_lvl;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

        public void setLikes(String likes) {
            this.likes = likes;
        }

        public void setLive_time(String live_time) {
            this.live_time = live_time;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStreamer_lvl(int streamer_lvl) {
            this.streamer_lvl = streamer_lvl;
        }

        public void setViews(String views) {
            this.views = views;
        }
    }
}
