/*
 * Declares three profile requests, each returned as an RxJava 1 Observable: the user's level, a
 * privacy setting update, and a user's info.
 */
package com.obvolio.radar.tv.presenter.region.model;

import com.obvolio.radar.tv.bean.LevelResponse;
import com.obvolio.radar.tv.bean.PrivacyResponse;
import com.obvolio.radar.tv.bean.UserInfoResponse;

public interface ProfileApi {

    rx.Observable<LevelResponse> getLevel();

    rx.Observable<PrivacyResponse> setPrivacy(int privacy);

    rx.Observable<UserInfoResponse> getUserInfo(String uid, int contribution);

}
