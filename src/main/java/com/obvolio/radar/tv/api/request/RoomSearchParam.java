package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * Rooms and users found by a keyword. Server method "searchRoom".
 */
public class RoomSearchParam extends RequestParams {

    public RoomSearchParam(Context context) {
        super(context);
    }

    public void fillRoomSearch(String keyword, String start, String limit) {
        params.put("skwd", keyword);
        params.put("page", start);
        params.put("limit", limit);
        sign();
        params.put("method", "searchRoom");
    }
}
