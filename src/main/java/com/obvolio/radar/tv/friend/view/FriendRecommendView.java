/*
 * Screen contract that receives one whole friend-recommendation response, plus the auth-error
 * callbacks it inherits.
 */
package com.obvolio.radar.tv.friend.view;

import com.obvolio.radar.tv.bean.FriendRecommendResponse;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface FriendRecommendView extends AuthErrorListener{

    void showFriendRecommend(FriendRecommendResponse friendRecommendResponse);
}
