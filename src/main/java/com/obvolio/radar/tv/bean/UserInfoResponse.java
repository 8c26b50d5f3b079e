package com.obvolio.radar.tv.bean;

import com.obvolio.radar.tv.service.userinfo.bean.UserInfoGsonBean;

/**
 * A user's profile.
 */
public class UserInfoResponse extends ObvoLioResponse {

    private UserInfoGsonBean data;

    public UserInfoGsonBean getData() {
        return data;
    }
}
