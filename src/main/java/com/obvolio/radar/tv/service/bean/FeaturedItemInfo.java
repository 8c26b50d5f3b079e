/*
 * Serializable record for one listed item, stored as plain fields with getters and setters.
 * Equality depends only on uid, compared with TextUtils.equals, so two items whose uid is null are
 * equal to each other. broadcastSpanned is transient, so Java serialization drops it and it comes
 * back null. Callers set it separately from broadcast through setBroadcastSpanned.
 */
package com.obvolio.radar.tv.service.bean;

import android.text.Spanned;
import android.text.TextUtils;

import java.io.Serializable;

public class FeaturedItemInfo implements Serializable {

    private String imRoomAdmin;
    /**
     * Unlike the other fields, id is public, so code can assign it directly as well as through
     * setId.
     */
    public String id;
    private String uname;
    /**
     * uid is a String, and equals compares it as text.
     */
    private String uid;
    private String city;
    private String country;
    private String userimg;
    private int is_real;
    private int fans;
    private int sex;
    private String status;
    private String signature;
    private int online_num;
    private String broadcast;
    private int sdk;
    private String push_url;
    private String pull_url;
    /**
     * Kept as an int; the getter and setter pass the number through unchanged.
     */
    private int channelName;
    private int giftRank;
    private int streamer_level;
    private int level;
    private String state;
    private String live_date;
    private int live_status;
    private String picture;
    private int tag;
    private String imRoomid;
    private String liveType;


    /**
     * Left out of Java serialization, so it is null after deserialization until it is set again.
     */
    private transient Spanned broadcastSpanned;

    /**
     * The no-argument constructor leaves every String null and every int 0 until a setter or
     * direct assignment fills them.
     */
    public FeaturedItemInfo() {
    }

    /**
     * Returns true at once for the same instance; null or any object of another type is never
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FeaturedItemInfo)) {
            return false;
        }

        // TextUtils.equals accepts nulls without throwing. Uids "7" and "7" match, "7" and null do
        // not, and null with null matches.
        return TextUtils.equals(((FeaturedItemInfo)o).getUid(), getUid());
    }


    public String getBroadcast() {
        return broadcast;
    }

    /**
     * Returns null unless setBroadcastSpanned was called on this instance since it was created or
     * deserialized.
     */
    public Spanned getBroadcastSpanned() {
        return broadcastSpanned;
    }

    public int getChannelName() {
        return this.channelName;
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

    public int getGiftRank() {
        return this.giftRank;
    }

    /**
     * Reads the public field, so the result also reflects direct assignments that bypass setId.
     */
    public String getId() {
        return id;
    }

    public String getImRoomAdmin() {
        return this.imRoomAdmin;
    }

    public String getImRoomid() {
        return imRoomid;
    }

    public int getIs_real() {
        return is_real;
    }

    public int getLevel() {
        return this.level;
    }

    public String getLiveType() {
        return this.liveType;
    }

    public String getLive_date() {
        return this.live_date;
    }

    public int getLive_status() {
        return this.live_status;
    }

    public int getOnline_num() {
        return online_num;
    }

    public String getPicture() {
        return picture;
    }

    public String getPull_url() {
        return pull_url;
    }

    public String getPush_url() {
        return push_url;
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

    public String getStatus() {
        return status;
    }

    public int getStreamer_level() {
        return this.streamer_level;
    }

    public int getTag() {
        return this.tag;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getUserimg() {
        return userimg;
    }

    /**
     * Setting broadcast does not update broadcastSpanned, so the two can differ until the caller
     * sets both.
     */
    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    /**
     * Stores the given Spanned as it is; nothing here derives it from broadcast.
     */
    public void setBroadcastSpanned(Spanned spanned) {
        this.broadcastSpanned = spanned;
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

    public void setGiftRank(int giftRank) {
        this.giftRank = giftRank;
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

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public void setLive_date(String live_date) {
        this.live_date = live_date;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public void setOnline_num(int online_num) {
        this.online_num = online_num;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPull_url(String pull_url) {
        this.pull_url = pull_url;
    }

    public void setPush_url(String push_url) {
        this.push_url = push_url;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStreamer_level(int streamer_level) {
        this.streamer_level = streamer_level;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Changing uid changes which other items this one counts as equal to.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }
}
