package com.obvolio.radar.tv.service.userinfo.bean;

import com.google.gson.annotations.SerializedName;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.stream.model.StreamerLevelBean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's info as the getUserInfo reply carries it (Gson; field names are the JSON keys).
 */
public class UserInfoGsonBean implements Serializable {

    private String uid;
    private String name;
    private String userimg;
    private String sex;
    private String signature;
    private String location;
    private String user_title;
    private int like;
    private int favorites;
    private int follower;
    private int is_follow;
    private int is_real;
    private StreamerLevelBean exp;
    @SerializedName("streamer_exp")
    private StreamerLevelBean streamerExp;
    private List<ContributionBean> contribution;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getLocation() {
        return location;
    }

    public String getUser_title() {
        return user_title;
    }

    public int getLike() {
        return like;
    }

    public int getFavorites() {
        return favorites;
    }

    public int getFollower() {
        return follower;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_real() {
        return is_real;
    }

    public StreamerLevelBean getExp() {
        return exp;
    }

    public StreamerLevelBean getStreamerExp() {
        return streamerExp;
    }

    public List<ContributionBean> getContribution() {
        return contribution;
    }
}
