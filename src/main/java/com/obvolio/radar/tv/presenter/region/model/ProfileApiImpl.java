/*
 * Implements ProfileApi by forwarding each call to the ObvoLioApi service. Each call passes its
 * own method name as a fixed first argument, ahead of the caller's values.
 */
package com.obvolio.radar.tv.presenter.region.model;

import com.obvolio.radar.tv.bean.LevelResponse;
import com.obvolio.radar.tv.bean.PrivacyResponse;
import com.obvolio.radar.tv.bean.UserInfoResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

public class ProfileApiImpl implements ProfileApi {

    private ObvoLioApi api;

    /**
     * The service is fetched once per instance, at construction.
     */
    public ProfileApiImpl() {
        api = ObvoLioApi.ApiClient.getService();
    }

    @Override
    public rx.Observable<UserInfoResponse> getUserInfo(String uid, int contribution) {
        return api.getUserInfo("getUserInfo", uid, contribution);
    }

    @Override
    public rx.Observable<LevelResponse> getLevel() {
        return api.getLevel("getLevel");
    }

    @Override
    public rx.Observable<PrivacyResponse> setPrivacy(int privacy) {
        return api.setPrivacy("setPrivacy", privacy);
    }
}
