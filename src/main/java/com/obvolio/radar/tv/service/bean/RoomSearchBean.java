/*
 * Holds one room entry for a search result: the streamer's ids and nickname, avatar and thumbnail,
 * title, signature, counts, location, stream addresses, timestamps and several status codes. Each
 * value is a private field with a plain getter and setter, and no setter checks its input. isLive
 * and isReal are the only derived values, and each turns an int code into a boolean.
 * RoomSearchItem pairs one of these beans with a position.
 */
package com.obvolio.radar.tv.service.bean;

import java.io.Serializable;

/**
 * Implementing Serializable with no serialVersionUID makes the JVM compute one from the class
 * shape. Adding, removing or renaming a field therefore changes it, and copies serialized before
 * the change no longer deserialize.
 */
public class RoomSearchBean implements Serializable {

    /**
     * uid and id are separate fields, set and read independently; nothing in this class keeps them
     * in step.
     */
    private String uid;//主播id

    /**
     * liveDate is kept as text, while the other live times are longs; this class never converts
     * between them.
     */
    private String liveDate; //计划开播时间

    private long regTime;//注册时间

    private String broadcast; // 上次广播的消息

    private String pushUrl; // 推流地址
    /**
     * nextLiveTime, lastLiveTime and regTime are stored as given; this class applies no unit or
     * range check.
     */
    private long nextLiveTime; //下次开播

    private int onlineNum;  // 实时在线的人数

    private String imRoomid;    // 房间号

    private String pullUrl; // 拉流地址

    /**
     * state (a String), status (an int) and liveStatue (an int) are three independent fields; only
     * liveStatue feeds isLive.
     */
    private String state;
    /**
     * tags and tag are two unrelated fields; setting one does not touch the other.
     */
    private String tags;
    private int streamerLevel;


    private String tag;

    private long lastLiveTime; //上一次开播时间

    private String city;

    private String country;

    private int level;

    private String imRoomAdmin;

    private int status;
    private String id; //主播id

    /**
     * Only the value 1 makes isReal return true; 0, 2 or any other value reads as false.
     */
    private int is_real;

    private int sex;

    private int follow;

    private int fans;

    /**
     * Held as an int despite its name; the class never interprets the value.
     */
    private int channelName;

    private int sdk; //是否使用了sdk

    private String signature;

    /**
     * isLive tests for exactly 1, so every other code, including the default 0, counts as not
     * live.
     */
    private int liveStatue;//房间状态 1直播中

    private String userImg;//头像

    private String picture;//缩略图

    private String title;//标题

    private String nickName;//主播昵称

    /**
     * Every getter returns its field as stored. All fields are Strings or primitives, so a caller
     * cannot change this object through a returned value.
     */
    public String getBroadcast() {
        return broadcast;
    }

    public int getChannelName() {
        return channelName;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public int getFans() {
        return fans;
    }

    public int getFollow() {
        return follow;
    }

    public String getId() {
        return id;
    }

    public String getImRoomAdmin() {
        return imRoomAdmin;
    }

    public String getImRoomid() {
        return imRoomid;
    }

    public int getIs_real() {
        return is_real;
    }

    public long getLastLiveTime() {
        return lastLiveTime;
    }

    public int getLevel() {
        return level;
    }

    public String getLiveDate() {
        return liveDate;
    }

    public int getLiveStatue() {
        return liveStatue;
    }

    public long getNextLiveTime() {
        return nextLiveTime;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public String getPicture() {
        return picture;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public long getRegTime() {
        return regTime;
    }

    public int getSdk() {
        return sdk;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }


    public String getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public int getStreamerLevel() {
        return streamerLevel;
    }

    public String getTag() {
        return tag;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    /**
     * For example, liveStatue 1 gives true, while 0 or 2 give false.
     */
    public boolean isLive() {
        return this.liveStatue == 1;
    }

    /**
     * For example, is_real 1 gives true, and the default 0 gives false.
     */
    public boolean isReal() {
        return this.is_real == 1;
    }

    /**
     * uname is separate from nickName; each has its own getter and setter and neither falls back
     * to the other.
     */
    private String uname;

    public String getUserImg() {
        return userImg;
    }

    /**
     * Setters store exactly what they receive, so null strings and negative numbers pass through
     * to the getters unchanged.
     */
    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public void setChannelName(int channelName) {
        this.channelName = channelName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImRoomAdmin(String imRoomAdmin) {
        this.imRoomAdmin = imRoomAdmin;
    }

    public void setImRoomid(String imRoomid) {
        this.imRoomid = imRoomid;
    }

    public void setIs_real(int is_real) {
        this.is_real = is_real;
    }

    public void setLastLiveTime(long lastLiveTime) {
        this.lastLiveTime = lastLiveTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLiveDate(String liveDate) {
        this.liveDate = liveDate;
    }

    public void setLiveStatue(int liveStatue) {
        this.liveStatue = liveStatue;
    }

    public void setNextLiveTime(long nextLiveTime) {
        this.nextLiveTime = nextLiveTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public void setRegTime(long regTime) {
        this.regTime = regTime;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStreamerLevel(int streamerLevel) {
        this.streamerLevel = streamerLevel;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }
}
