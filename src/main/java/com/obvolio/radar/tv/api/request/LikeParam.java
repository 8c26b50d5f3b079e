package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * Likes sent to a room host. Server method "like".
 */
public class LikeParam extends RequestParams {

    public LikeParam(Context context) {
        super(context);
    }

    public void fillLike(String roomId, int num) {
        params.put("roomId", roomId);
        params.put("num", String.valueOf(num));
        sign();
        params.put("method", "like");
    }
}
