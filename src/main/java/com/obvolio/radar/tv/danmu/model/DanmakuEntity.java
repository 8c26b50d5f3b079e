/*
 * Holds one danmaku message (text, nickname, avatar URL and bitmap, color, type, time, extra
 * string) and copies it through an Android Parcel. The parcel constructor reads fields in the same
 * order writeToParcel writes them. The avatar bitmap is never parceled.
 */
package com.obvolio.radar.tv.danmu.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class DanmakuEntity implements Parcelable {
    private String content;
    private String nickname;
    private String avatarUrl;
    private int color;
    /**
     * Not written to the parcel, so it is null on a copy rebuilt from a Parcel and must be set
     * again.
     */
    private Bitmap avatar;
    private int type;
    private int time;
    private String extra;

    public DanmakuEntity() {

    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, because a Parcel has no
     * field names.
     */
    protected DanmakuEntity(Parcel in) {
        content = in.readString();
        nickname = in.readString();
        avatarUrl = in.readString();
        color = in.readInt();
        type = in.readInt();
        time = in.readInt();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(nickname);
        dest.writeString(avatarUrl);
        dest.writeInt(color);
        dest.writeInt(type);
        dest.writeInt(time);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild entities and arrays of them from a Parcel.
     */
    public static final Creator<DanmakuEntity> CREATOR = new Creator<DanmakuEntity>() {
        @Override
        public DanmakuEntity createFromParcel(Parcel in) {
            return new DanmakuEntity(in);
        }

        @Override
        public DanmakuEntity[] newArray(int size) {
            return new DanmakuEntity[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
