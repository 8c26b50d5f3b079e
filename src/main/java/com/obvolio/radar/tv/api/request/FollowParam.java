package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * Follows or unfollows a user: the server method is the action itself, "follow" or "unfollow".
 */
public class FollowParam extends RequestParams {

    public FollowParam(Context context) {
        super(context);
    }

    public void fillFollowAction(String uid, String type) {
        params.put("follow_uid", uid);
        sign();
        params.put("method", type);
    }
}
