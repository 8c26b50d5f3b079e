/*
 * Source of friend recommendations as an Rx Observable, implemented here by FriendRecommendRemote.
 */
package com.obvolio.radar.tv.friend.recommend;

import com.obvolio.radar.tv.bean.FriendRecommendResponse;

public interface FriendRecommendSource {

    rx.Observable<FriendRecommendResponse> getRecommendFriend();
}
