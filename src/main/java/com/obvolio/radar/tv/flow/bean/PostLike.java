package com.obvolio.radar.tv.flow.bean;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One user's like on a moment.
 */
public class PostLike {

    @SerializedName("uid")
    private String uid;

    @SerializedName("name")
    private String name;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("image")
    private String image;

    @SerializedName("time")
    private String time;

    @SerializedName("is_real")
    private int real;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isCertificated() {
        return real == 1;
    }

    public String getDateString(Context context) {
        try {
            return DateUtils.getRelativeTimeSpanString(Long.parseLong(time)).toString();
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
