/*
 * Gson model of the anchor-details reply, with the inherited ObvoLioResponse fields plus one data
 * object holding the anchor's profile, counters, stream addresses and room ids. Gson fills fields
 * by reflection: annotated fields take the key in @SerializedName, the rest take their own field
 * name under a default naming policy. A key absent from the JSON leaves the field at its Java
 * default, null for objects and 0 for numbers. The getters and setters only read and write fields,
 * with no checks or conversions.
 */
package com.obvolio.radar.tv.present.live.anchor;

import com.google.gson.annotations.SerializedName;
import com.obvolio.radar.tv.bean.ObvoLioResponse;

import java.io.Serializable;

public class GetAnchorResponse extends ObvoLioResponse {

    /**
     * The JSON key is data, though the accessor names repeat getAnchor.
     */
    @SerializedName("data")
    private GetAnchorData getAnchorData;

    /**
     * Null when the reply has no data key or it is JSON null.
     */
    public GetAnchorData getGetAnchorData() {
        return getAnchorData;
    }

    public void setGetAnchorData(GetAnchorData getAnchorData) {
        this.getAnchorData = getAnchorData;
    }

    /**
     * Static, so it can exist and be serialized without an enclosing GetAnchorResponse.
     */
    public static class GetAnchorData implements Serializable {

        private String city;
        private String uname;
        /**
         * An absent key and a JSON 0 both read as 0 here, so callers cannot tell them apart.
         */
        private int status;
        private int fans;
        private String id;
        private String url;
        private String name;
        private String sex;
        private int level;
        private String uid;
        private String country;
        private String userimg;
        private String picture;
        private String state;
        /**
         * snake_case JSON keys map to camelCase fields only where annotated; reg_time fills
         * regTime, while an unannotated field such as imRoomAdmin needs the key imRoomAdmin
         * exactly.
         */
        @SerializedName("reg_time")
        private String regTime;
        @SerializedName("push_url")
        private String pushUrl;
        @SerializedName("pull_url")
        private String pullUrl;
        @SerializedName("real_online_num")
        private int realOnlineNum;
        @SerializedName("online_num")
        private int onlineNum;
        /**
         * Read as JSON numbers into a long; a fractional value such as 1.5 fails the whole parse
         * rather than being truncated.
         */
        @SerializedName("last_live_time")
        private long lastLiveTime;
        @SerializedName("session_id")
        private String sessionId;
        @SerializedName("next_live_time")
        private long nextLiveTime;
        /**
         * Unannotated, so the JSON key must match this camelCase spelling, including the capital
         * letters.
         */
        private String imRoomAdmin;
        private int sdk;
        @SerializedName("is_real")
        private int isReal;
        private int invisible;
        private String tags;
        @SerializedName("live_date")
        private String liveDate;
        @SerializedName("live_status")
        private int liveStatus;
        private String signature;
        private String imRoomid;
        /**
         * Despite the name this is an int, so a non-numeric JSON string here makes Gson throw.
         */
        private int channelName;
        /**
         * The key is xIMRoomid exactly; two accessor pairs below reach this one field.
         */
        private String xIMRoomid;
        /**
         * A separate key from real_online_num; the two land in different fields, onlineNumReal and
         * realOnlineNum.
         */
        @SerializedName("online_num_real")
        private int onlineNumReal;
        /**
         * Typed Object, so Gson stores whatever JSON shape arrives: a string stays a String, a
         * number such as 5 becomes the Double 5.0, an object becomes a map.
         */
        private Object title;
        @SerializedName("streamer_level")
        private int streamerLevel;
        private int spotlike;
        private int tag;
        private int like;
        private String broadcast;
        @SerializedName("band_time")
        private String bandTime;
        /**
         * Like title, these two are typed Object, so readers must check the runtime type before
         * casting.
         */
        private Object cycle;
        @SerializedName("cycle_time")
        private Object cycleTime;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getUserimg() {
            return userimg;
        }

        public void setUserimg(String userimg) {
            this.userimg = userimg;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        /**
         * Returned as the raw string from the JSON, with no date parsing.
         */
        public String getRegTime() {
            return regTime;
        }

        public void setRegTime(String regTime) {
            this.regTime = regTime;
        }

        public String getPushUrl() {
            return pushUrl;
        }

        public void setPushUrl(String pushUrl) {
            this.pushUrl = pushUrl;
        }

        public String getPullUrl() {
            return pullUrl;
        }

        public void setPullUrl(String pullUrl) {
            this.pullUrl = pullUrl;
        }

        public int getRealOnlineNum() {
            return realOnlineNum;
        }

        public void setRealOnlineNum(int realOnlineNum) {
            this.realOnlineNum = realOnlineNum;
        }

        public int getOnlineNum() {
            return onlineNum;
        }

        public void setOnlineNum(int onlineNum) {
            this.onlineNum = onlineNum;
        }

        public long getLastLiveTime() {
            return lastLiveTime;
        }

        public void setLastLiveTime(long lastLiveTime) {
            this.lastLiveTime = lastLiveTime;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public long getNextLiveTime() {
            return nextLiveTime;
        }

        public void setNextLiveTime(long nextLiveTime) {
            this.nextLiveTime = nextLiveTime;
        }

        public String getImRoomAdmin() {
            return imRoomAdmin;
        }

        public void setImRoomAdmin(String imRoomAdmin) {
            this.imRoomAdmin = imRoomAdmin;
        }

        public int getSdk() {
            return sdk;
        }

        public void setSdk(int sdk) {
            this.sdk = sdk;
        }

        public int getIsReal() {
            return isReal;
        }

        public void setIsReal(int isReal) {
            this.isReal = isReal;
        }

        public int getInvisible() {
            return invisible;
        }

        public void setInvisible(int invisible) {
            this.invisible = invisible;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getLiveDate() {
            return liveDate;
        }

        public void setLiveDate(String liveDate) {
            this.liveDate = liveDate;
        }

        /**
         * liveStatus is an int, while state holds a separate string value; the two are not linked
         * by this class.
         */
        public int getLiveStatus() {
            return liveStatus;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getImRoomid() {
            return imRoomid;
        }

        public void setImRoomid(String imRoomid) {
            this.imRoomid = imRoomid;
        }

        public int getChannelName() {
            return channelName;
        }

        public void setChannelName(int channelName) {
            this.channelName = channelName;
        }

        /**
         * JavaBeans introspection names this property XIMRoomid, since the first two letters are
         * capitals.
         */
        public String getXIMRoomid() {
            return xIMRoomid;
        }

        public void setXIMRoomid(String xIMRoomid) {
            this.xIMRoomid = xIMRoomid;
        }

        /**
         * Same field as getXIMRoomid; introspection names this one xIMRoomid, so both property
         * spellings resolve to one value.
         */
        public String getxIMRoomid() {
            return xIMRoomid;
        }

        public void setxIMRoomid(String xIMRoomid) {
            this.xIMRoomid = xIMRoomid;
        }

        public int getOnlineNumReal() {
            return onlineNumReal;
        }

        public void setOnlineNumReal(int onlineNumReal) {
            this.onlineNumReal = onlineNumReal;
        }

        /**
         * Callers get the raw Object that Gson built and must check its type themselves.
         */
        public Object getTitle() {
            return title;
        }

        public void setTitle(Object title) {
            this.title = title;
        }

        public int getStreamerLevel() {
            return streamerLevel;
        }

        public void setStreamerLevel(int streamerLevel) {
            this.streamerLevel = streamerLevel;
        }

        public int getSpotlike() {
            return spotlike;
        }

        public void setSpotlike(int spotlike) {
            this.spotlike = spotlike;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public int getLike() {
            return like;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public String getBroadcast() {
            return broadcast;
        }

        public void setBroadcast(String broadcast) {
            this.broadcast = broadcast;
        }

        public String getBandTime() {
            return bandTime;
        }

        public void setBandTime(String bandTime) {
            this.bandTime = bandTime;
        }

        public Object getCycle() {
            return cycle;
        }

        public void setCycle(Object cycle) {
            this.cycle = cycle;
        }

        public Object getCycleTime() {
            return cycleTime;
        }

        public void setCycleTime(Object cycleTime) {
            this.cycleTime = cycleTime;
        }
    }
}
