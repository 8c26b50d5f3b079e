package com.obvolio.radar.tv.flow.hashtag;

import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;

/**
 * Callbacks for a user lookup, each given the looked-up name: the user when found, a failed
 * lookup, or an error.
 */
public interface UserInfoListener {


    void onUserInfoLoaded(String name, final UserInfoBean bean);


    void onError(String name);

    void onStatusChanged(String name);
}
