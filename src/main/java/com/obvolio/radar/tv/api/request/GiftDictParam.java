package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * The gift dictionary of a tab. Server method "dictGift".
 */
public class GiftDictParam extends RequestParams {

    public GiftDictParam(Context context) {
        super(context);
    }

    public void fillGiftDict(String tab) {
        params.put("tab", tab);
        sign();
        params.put("method", "dictGift");
    }
}
