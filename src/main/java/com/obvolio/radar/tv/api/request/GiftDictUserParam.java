package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * The gift dictionary as seen by one user (id) for a gift type. Server method "dictGift".
 */
public class GiftDictUserParam extends RequestParams {

    public GiftDictUserParam(Context context) {
        super(context);
    }

    public void fillGiftDictUser(Context context, String id, String type) {
        params.put("id", id);
        params.put("type", type);
        sign();
        params.put("method", "dictGift");
    }
}
