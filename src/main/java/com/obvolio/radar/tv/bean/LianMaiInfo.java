/*
 * Carries one user's id, name, image and two levels as a Serializable value object, so it can go
 * through Java serialization, and its toString prints all five fields.
 */
package com.obvolio.radar.tv.bean;

import java.io.Serializable;

public class LianMaiInfo implements Serializable {
    private String uid;
    private String userName;
    private String userImage;
    private int level;
    /**
     * Unlike its siblings, this field name is capitalized. The setter below assigns it without
     * this because the parameter name differs only in case.
     */
    private int StreamerLevel;

    public int getLevel() {
        return level;
    }

    public int getStreamerLevel() {
        return StreamerLevel;
    }

    public String getUid() {
        return uid;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStreamerLevel(int streamerLevel) {
        StreamerLevel = streamerLevel;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Concatenates every field, so a null string prints as the text null instead of throwing.
        return "LianMaiInfo{" +
                "uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", userImage='" + userImage + '\'' +
                ", level=" + level +
                ", StreamerLevel=" + StreamerLevel +
                '}';
    }
}
