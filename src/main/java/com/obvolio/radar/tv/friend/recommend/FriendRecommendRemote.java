/*
 * Network-backed FriendRecommendSource: each call asks the shared API service for recommended
 * friends under the "getRecommendFriend" action name and returns that Observable unchanged.
 */
package com.obvolio.radar.tv.friend.recommend;

import com.obvolio.radar.tv.bean.FriendRecommendResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

public class FriendRecommendRemote implements FriendRecommendSource {

    @Override
    public rx.Observable<FriendRecommendResponse> getRecommendFriend() {
        return ObvoLioApi.ApiClient.getService().getRecommendFriend("getRecommendFriend");
    }
}
