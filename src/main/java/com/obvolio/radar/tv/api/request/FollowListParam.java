package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * A page of the users the user follows. Server method "getMyFollowing".
 */
public class FollowListParam extends RequestParams {

    public FollowListParam(Context context) {
        super(context);
    }

    public void fillFollowList(String start, String limit) {
        params.put("start", start);
        params.put("limit", limit);
        sign();
        params.put("method", "getMyFollowing");
    }
}
