package com.obvolio.radar.tv.service.userinfo.bean;


import java.io.Serializable;

/**
 * One user of a rank list, as the rank parser fills it.
 */
public class UserProfileBean implements Serializable {

    private String nickname;
    private String region;
    private String bio;
    private int age;
    private String picture;
    private String avatarUrl;
    private long lastLiveTime;
    private long nextLiveTime;
    private String title;
    private String city;
    private long regTime;
    private String country;
    private String state;
    private String cityName;
    private int level;
    private String pushUrl;
    private String birthplace;
    private int status;
    private int fanCount;
    private String token;
    private String email;
    private int points;
    private int rank;
    private int gender;
    private int fans;
    private int follows;
    private int coins;
    private int views;
    private int rating;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setLastLiveTime(long lastLiveTime) {
        this.lastLiveTime = lastLiveTime;
    }

    public void setNextLiveTime(long nextLiveTime) {
        this.nextLiveTime = nextLiveTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegTime(long regTime) {
        this.regTime = regTime;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFanCount(int fanCount) {
        this.fanCount = fanCount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
