package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * The user's star-coin balance. Server method "coins".
 */
public class CoinsParam extends RequestParams {

    public CoinsParam(Context context) {
        super(context);
        method = "coins";
    }
}
