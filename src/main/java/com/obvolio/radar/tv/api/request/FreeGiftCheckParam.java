package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * Whether a free gift is due in the room. Server method "freeGiftCheck".
 */
public class FreeGiftCheckParam extends RequestParams {

    public FreeGiftCheckParam(Context context) {
        super(context);
    }

    public void fillFreeGiftCheck(String roomId, int begin) {
        params.put("roomId", roomId);
        params.put("begin", String.valueOf(begin));
        sign();
        params.put("method", "freeGiftCheck");
    }
}
