package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * The contribution rank inside a room. Server method "roomRank".
 */
public class RoomRankParam extends RequestParams {

    public RoomRankParam(Context context) {
        super(context);
    }

    public void fillRoomInnerRank(String roomId, String type, String shortTerm) {
        params.put("roomId", roomId);
        params.put("type", type);
        params.put("shortTerm", shortTerm);
        sign();
        params.put("method", "roomRank");
    }
}
