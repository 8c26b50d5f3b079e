/*
 * Holds a user's uid, uname, userimg and ulevel as plain Serializable fields. With no
 * @SerializedName, a name-based JSON mapper needs keys spelled exactly like the fields, and ulevel
 * reads 0 when unset.
 */
package com.obvolio.radar.tv.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String uid;
    private String uname;
    private String userimg;
    private int ulevel;

    public String getUid() {
        return uid;
    }

    public int getUlevel() {
        return ulevel;
    }

    public String getUname() {
        return uname;
    }

    public String getUserimg() {
        return userimg;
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

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }
}
