package com.obvolio.radar.tv.bean.im;

/**
 * A phone contact as the server matched it: type "follow" (a user not followed yet), "following"
 * (followed) or "invite" (not a user).
 */
public class ServerMobileContact {
    private String name;
    private String number;
    private String type;
    private String uid;
    private String nickname;
    private String userimg;
    private boolean is_new;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserimg() {
        return userimg;
    }

    public boolean isIs_new() {
        return is_new;
    }
}
