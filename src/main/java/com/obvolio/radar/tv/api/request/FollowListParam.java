package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * A page of the users a user follows. Server method "getMyFollowing".
 */
public class FollowListParam extends RequestParams {

    public FollowListParam(Context context) {
        super(context);
    }

    public void fillFollowList(String id, String page) {
        params.put("id", id);
        params.put("page", page);
        sign();
        params.put("method", "getMyFollowing");
    }
}
