/*
 * Models a level reply: the shared base response plus a LevelInfo payload whose Gson annotations
 * map snake_case keys onto camelCase fields. LevelInfo holds two parallel groups of values, one
 * for the user and one whose fields are prefixed streamer. Each group has current experience, a
 * level and next-step values. Callers read these groups through the getters after deserialization.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;

public class LevelResponse extends ObvoLioResponse {
    /**
     * This field is public and also wrapped by getData and setData, so it can be read or replaced
     * either way. It is null when the reply has no data key.
     */
    @SerializedName("data") public LevelInfo data;

    public LevelInfo getData() {
        return data;
    }

    public void setData(LevelInfo data) {
        this.data = data;
    }

    /**
     * Every int field stays 0 and streamerDesc stays null when its key is absent, so a zero here
     * cannot be told apart from a missing value.
     */
    public static class LevelInfo {
        @SerializedName("exp")
        private int exp;
        @SerializedName("favorites")
        private int favorites;
        @SerializedName("follower")
        private int follower;
        /**
         * level_exp, next_exp and next_coin are stored exactly as received. Nothing in this class
         * derives one from another or checks exp against them.
         */
        @SerializedName("level_exp")
        private int levelExp;
        @SerializedName("like")
        private int like;
        @SerializedName("lvl")
        private int lvl;
        @SerializedName("next_coin")
        private int nextCoin;
        @SerializedName("next_exp")
        private int nextExp;
        @SerializedName("streamer_desc")
        private String streamerDesc;
        /**
         * The streamer_ keys pair by name with the user keys above: streamer_exp with exp,
         * streamer_lvl with lvl, streamer_next_coin with next_coin and streamer_next_exp with
         * next_exp.
         */
        @SerializedName("streamer_exp")
        private int streamerExp;
        @SerializedName("streamer_lvl")
        private int streamerLvl;
        @SerializedName("streamer_next_coin")
        private int streamerNextCoin;

        public int getExp() {
            return exp;
        }
        public int getFavorites() {
            return favorites;
        }


        public int getFollower() {
            return follower;
        }

        /**
         * This setter sits among the getters, but like the rest it just overwrites the field with
         * no validation.
         */
        public void setFollower(int follower) {
            this.follower = follower;
        }

        public int getLevelExp() {
            return levelExp;
        }

        public int getLike() {
            return like;
        }

        public int getLvl() {
            return lvl;
        }

        public int getNextCoin() {
            return nextCoin;
        }

        public int getNextExp() {
            return nextExp;
        }

        public String getStreamerDesc() {
            return streamerDesc;
        }

        public int getStreamerExp() {
            return streamerExp;
        }

        public int getStreamerLvl() {
            return streamerLvl;
        }

        public int getStreamerNextCoin() {
            return streamerNextCoin;
        }

        /**
         * The field is declared after the getters but is bound the same way, because Gson maps by
         * field and annotation, not by position in the class.
         */
        @SerializedName("streamer_next_exp")
        private int streamerNextExp;

        public void setExp(int exp) {
            this.exp = exp;
        }

        public void setFavorites(int favorites) {
            this.favorites = favorites;
        }

        public void setLevelExp(int levelExp) {
            this.levelExp = levelExp;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public void setLvl(int lvl) {
            this.lvl = lvl;
        }

        public void setNextCoin(int nextCoin) {
            this.nextCoin = nextCoin;
        }

        public void setNextExp(int nextExp) {
            this.nextExp = nextExp;
        }

        public void setStreamerDesc(String streamerDesc) {
            this.streamerDesc = streamerDesc;
        }

        public void setStreamerExp(int streamerExp) {
            this.streamerExp = streamerExp;
        }

        public void setStreamerLvl(int streamerLvl) {
            this.streamerLvl = streamerLvl;
        }

        public void setStreamerNextCoin(int streamerNextCoin) {
            this.streamerNextCoin = streamerNextCoin;
        }

        public int getStreamerNextExp() {
            return streamerNextExp;
        }

        public void setStreamerNextExp(int streamerNextExp) {
            this.streamerNextExp = streamerNextExp;
        }
    }
}
