/*
 * Gson-mapped record of one user entry, with each field bound by SerializedName to the JSON key of
 * the same name. Equality depends on uid alone, so two entries with the same uid are equal even if
 * every other field differs.
 */
package com.obvolio.radar.tv.service.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContributionBean implements Serializable {

    /**
     * Integer user id; it is the only field that equals compares.
     */
    @SerializedName("uid")
    private int uid;
    @SerializedName("roomid")
    private String roomid;
    @SerializedName("userimg")
    private String userimg;
    @SerializedName("name")
    private String name;
    @SerializedName("sex")
    private int sex;
    @SerializedName("signature")
    private String signature;
    /**
     * Score as read from the JSON; it has no effect on equality.
     */
    @SerializedName("score")
    private int score;
    /**
     * consume_level and anchor_level are stored as plain integers under those keys; nothing here
     * checks their range.
     */
    @SerializedName("consume_level")
    private int consume_level;
    @SerializedName("anchor_level")
    private int anchor_level;
    /**
     * Kept as the raw string from the JSON.
     */
    @SerializedName("live_url")
    private String live_url;
    /**
     * is_live, is_follow and is_real keep the integers the server sends rather than booleans.
     */
    @SerializedName("is_live")
    private int is_live;
    @SerializedName("is_follow")
    private int is_follow;
    @SerializedName("is_real")
    private int is_real;

    /**
     * Compares only uid: two beans with uid 42 are equal whatever their names or scores, and any
     * object of another type, or null, is not equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ContributionBean && ((ContributionBean) o).getUid() == uid;
    }

    public int getAnchor_level() {
        return anchor_level;
    }

    public int getConsume_level() {
        return consume_level;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public int getIs_live() {
        return is_live;
    }

    public int getIs_real() {
        return is_real;
    }

    public String getLive_url() {
        return live_url;
    }

    public String getName() {
        return name;
    }

    public String getRoomid() {
        return roomid;
    }

    public int getScore() {
        return score;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public int getUid() {
        return uid;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setAnchor_level(int anchor_level) {
        this.anchor_level = anchor_level;
    }

    public void setConsume_level(int consume_level) {
        this.consume_level = consume_level;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

    public void setIs_real(int is_real) {
        this.is_real = is_real;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }
}
