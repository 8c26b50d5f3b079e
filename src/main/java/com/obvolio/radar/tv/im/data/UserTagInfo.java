/*
 * Serializable user summary with id, name, user level, icon URL, an isReal flag and a streamer
 * level. It is accessed through plain getters and setters.
 */
package com.obvolio.radar.tv.im.data;

import java.io.Serializable;

public class UserTagInfo implements Serializable{

    private String uid;
    private String uname;
    private int ulevel;
    private String uIcon;
    /**
     * Kept as a short rather than a boolean, so it can carry values other than 0 and 1.
     */
    private short isReal;
    private int streamerLevel;

    public short getIsReal() {
        return isReal;
    }

    public int getStreamerLevel() {
        return streamerLevel;
    }

    public String getUid() {
        return uid;
    }

    public int getUlevel() {
        return ulevel;
    }

    public String getUname() {
        return uname;
    }

    public String getuIcon() {
        return uIcon;
    }

    public void setIsReal(short isReal) {
        this.isReal = isReal;
    }

    public void setStreamerLevel(int streamerLevel) {
        this.streamerLevel = streamerLevel;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUlevel(int ulevel) {
        this.ulevel = ulevel;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setuIcon(String uIcon) {
        this.uIcon = uIcon;
    }
}
