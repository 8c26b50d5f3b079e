package com.obvolio.radar.tv.service.userinfo.bean;

import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;

import java.io.Serializable;

/**
 * One row of a follower or following list: the user, the user's levels and, when live, the room.
 */
public class MyFansInfoBean implements Serializable {

    private String uid;
    private String userImg;
    private String name;
    private String signature;
    private int sex;
    private int isFollow;
    private int follower;
    private int lvl;
    private int exp;
    private int levelExp;
    private int nextExp;
    private int nextCoin;
    private int favorites;
    private int streamerExp;
    private int streamerLevelExp;
    private int streamerNextExp;
    private int streamerNextCoin;
    private FeaturedItemInfo featuredItem;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getFollower() {
        return follower;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setLevelExp(int levelExp) {
        this.levelExp = levelExp;
    }

    public void setNextExp(int nextExp) {
        this.nextExp = nextExp;
    }

    public void setNextCoin(int nextCoin) {
        this.nextCoin = nextCoin;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public void setStreamerExp(int streamerExp) {
        this.streamerExp = streamerExp;
    }

    public void setStreamerLevelExp(int streamerLevelExp) {
        this.streamerLevelExp = streamerLevelExp;
    }

    public void setStreamerNextExp(int streamerNextExp) {
        this.streamerNextExp = streamerNextExp;
    }

    public void setStreamerNextCoin(int streamerNextCoin) {
        this.streamerNextCoin = streamerNextCoin;
    }

    public FeaturedItemInfo getFeaturedItem() {
        return featuredItem;
    }

    public void setFeaturedItem(FeaturedItemInfo featuredItem) {
        this.featuredItem = featuredItem;
    }
}
