package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * The recommended streamers shown after sign-up. Server method "recommendStreamer".
 */
public class RoomListRequest extends RequestParams {

    public RoomListRequest(Context context) {
        super(context);
        method = "recommendStreamer";
        fillCommon();
    }
}
