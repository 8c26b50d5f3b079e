/*
 * Wraps one user's profile bean with a success flag and a numeric code; getUserInfo returns null
 * until setUserInfo is called, so callers must handle null when no profile was set.
 */
package com.obvolio.radar.tv.service.userinfo.data;

import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;

public class UserInfoData {

    private int code;
    private boolean state;
    private UserInfoBean userInfo;

    public int getCode() {
        return code;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public boolean getState() {
        return state;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public void setReserved(String value) {

    }
}
