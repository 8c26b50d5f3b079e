package com.obvolio.radar.tv.flow.hashtag;

import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;

/**
 * Callbacks for a user lookup: the user with its id, error text, or a new friend status.
 */
public interface UserInfoListener {


    void onUserInfoLoaded(String userId, final UserInfoBean bean);


    void onError(String errorMessage);

    void onStatusChanged(String newFriendStatus);
}
