/*
 * Reports a ChangeFollowStateData on success, or only a message on error.
 */
package com.obvolio.radar.tv.service.room.listener;

import com.obvolio.radar.tv.service.userinfo.data.ChangeFollowStateData;

public interface UserInfoListener {

    void onUserInfo(ChangeFollowStateData message);

    void onError(String message);
}
