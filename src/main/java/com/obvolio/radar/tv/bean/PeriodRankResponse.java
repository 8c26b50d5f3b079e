/*
 * Models a ranking reply: the base response plus a list of PeriodRankBean entries, each describing
 * one ranked user together with that user's room, stream and score data. Gson fills each field
 * from the key named in its annotation. Keys missing from an entry leave ints at 0 and strings or
 * objects at null, so a sparse entry still deserializes. Callers get the list from getData and
 * read entries through paired getters and setters, which do no checking or conversion.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PeriodRankResponse extends ObvoLioResponse{

    @SerializedName("data")
    private List<PeriodRankBean> data;

    public List<PeriodRankBean> getData() {
        return data;
    }

    public void setData(List<PeriodRankBean> data) {
        this.data = data;
    }

    /**
     * One flat bean mixing user identity, profile text, levels, audience counts, room identifiers
     * and stream addresses, each bound independently.
     */
    public static class PeriodRankBean {
        /**
         * uid and id are separate string keys, and nothing here ties one to the other.
         */
        @SerializedName("uid")
        private String uid;
        /**
         * level, streamer_level and anchor_level are three independent int keys, each 0 when
         * absent.
         */
        @SerializedName("level")
        private int level;
        @SerializedName("streamer_level")
        private int streamerLevel;
        @SerializedName("fans")
        private int fans;
        /**
         * is_real, is_follow, invisible, live_status and sdk are ints used as codes or flags. This
         * class attaches no meaning to their values.
         */
        @SerializedName("is_real")
        private int isReal;
        @SerializedName("like")
        private int like;
        /**
         * status and state are distinct string keys, and neither is checked against a fixed set
         * here.
         */
        @SerializedName("status")
        private String status;
        @SerializedName("broadcast")
        private String broadcast;
        /**
         * nickname, name and uname are three separate display-name keys, each null when absent.
         */
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("city")
        private String city;
        @SerializedName("country")
        private String country;
        @SerializedName("signature")
        private String signature;
        @SerializedName("band_time")
        private String bandTime;
        @SerializedName("id")
        private String id;
        @SerializedName("sex")
        private String sex;
        /**
         * Despite its name, this value is held as an int, not a string.
         */
        @SerializedName("channelName")
        private int channelName;
        @SerializedName("state")
        private String state;
        /**
         * Stored as received. Nothing in this class reorders the list by this value.
         */
        @SerializedName("score")
        private int score;
        @SerializedName("name")
        private String name;
        /**
         * online_num, online_num_real and real_online_num are three different keys. Each getter
         * returns only its own key's value, with no fallback to another.
         */
        @SerializedName("online_num")
        private int onlineNum;
        @SerializedName("userimg")
        private String userimg;
        /**
         * imRoomid and xIMRoomid keep camelCase spellings as their JSON keys, unlike the
         * snake_case keys around them.
         */
        @SerializedName("imRoomid")
        private String imRoomid;
        @SerializedName("uname")
        private String uname;
        @SerializedName("anchor_level")
        private int anchorLevel;
        /**
         * pull_url and push_url are kept as plain strings, and nothing here validates them as
         * addresses.
         */
        @SerializedName("pull_url")
        private String pullUrl;
        @SerializedName("is_follow")
        private int isFollow;
        @SerializedName("online_num_real")
        private int onlineNumReal;
        @SerializedName("real_online_num")
        private int realOnlineNum;

        @SerializedName("xIMRoomid")
        private String xIMRoomid;
        @SerializedName("push_url")
        private String pushUrl;
        @SerializedName("sdk")
        private int sdk;
        @SerializedName("session_id")
        private String sessionId;
        /**
         * Typed Object so any JSON shape binds: Gson yields a Double for a number, a String for
         * text and a map for an object. Callers must check the runtime type before using it.
         */
        @SerializedName("consume_level")
        private Object consumeLevel;

        @SerializedName("invisible")
        private int invisible;
        @SerializedName("live_status")
        private int liveStatus;

        /**
         * spotlike is bound separately from like, and the two counts are not combined here.
         */
        @SerializedName("spotlike")
        private int spotlike;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getStreamerLevel() {
            return streamerLevel;
        }

        public void setStreamerLevel(int streamerLevel) {
            this.streamerLevel = streamerLevel;
        }

        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public int getIsReal() {
            return isReal;
        }

        public void setIsReal(int isReal) {
            this.isReal = isReal;
        }

        public int getLike() {
            return like;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getBroadcast() {
            return broadcast;
        }

        public void setBroadcast(String broadcast) {
            this.broadcast = broadcast;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getBandTime() {
            return bandTime;
        }

        public void setBandTime(String bandTime) {
            this.bandTime = bandTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getChannelName() {
            return channelName;
        }

        public void setChannelName(int channelName) {
            this.channelName = channelName;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOnlineNum() {
            return onlineNum;
        }

        public void setOnlineNum(int onlineNum) {
            this.onlineNum = onlineNum;
        }

        public String getUserimg() {
            return userimg;
        }

        public void setUserimg(String userimg) {
            this.userimg = userimg;
        }

        public String getImRoomid() {
            return imRoomid;
        }

        public void setImRoomid(String imRoomid) {
            this.imRoomid = imRoomid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public int getAnchorLevel() {
            return anchorLevel;
        }

        public void setAnchorLevel(int anchorLevel) {
            this.anchorLevel = anchorLevel;
        }

        public String getPullUrl() {
            return pullUrl;
        }

        public void setPullUrl(String pullUrl) {
            this.pullUrl = pullUrl;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public int getOnlineNumReal() {
            return onlineNumReal;
        }

        public void setOnlineNumReal(int onlineNumReal) {
            this.onlineNumReal = onlineNumReal;
        }

        public int getRealOnlineNum() {
            return realOnlineNum;
        }

        public void setRealOnlineNum(int realOnlineNum) {
            this.realOnlineNum = realOnlineNum;
        }

        /**
         * The accessor is named getXIMRoomid with a capital X, but Gson reads the field, so the
         * accessor name does not affect binding.
         */
        public String getXIMRoomid() {
            return xIMRoomid;
        }

        public void setXIMRoomid(String xIMRoomid) {
            this.xIMRoomid = xIMRoomid;
        }

        public String getPushUrl() {
            return pushUrl;
        }

        public void setPushUrl(String pushUrl) {
            this.pushUrl = pushUrl;
        }

        public int getSdk() {
            return sdk;
        }

        public void setSdk(int sdk) {
            this.sdk = sdk;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        /**
         * Returns the raw deserialized value, whose runtime type depends on the JSON shape
         * received.
         */
        public Object getConsumeLevel() {
            return consumeLevel;
        }

        public void setConsumeLevel(Object consumeLevel) {
            this.consumeLevel = consumeLevel;
        }

        public int getInvisible() {
            return invisible;
        }

        public void setInvisible(int invisible) {
            this.invisible = invisible;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }

        public int getSpotlike() {
            return spotlike;
        }

        public void setSpotlike(int spotlike) {
            this.spotlike = spotlike;
        }
    }
}
