package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * A gift sent in a room. Server method "sendGift".
 */
public class SendGiftParam extends RequestParams {

    public SendGiftParam(Context context) {
        super(context);
    }

    public void fillSendGift(String giftId, String num, String roomId) {
        params.put("giftId", giftId);
        params.put("num", num);
        params.put("roomId", roomId);
        sign();
        params.put("method", "sendGift");
    }
}
