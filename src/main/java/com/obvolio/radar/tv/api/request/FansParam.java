package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * A page of the user's followers. Server method "getMyFans".
 */
public class FansParam extends RequestParams {

    public FansParam(Context context) {
        super(context);
    }

    public void fillFans(String start, String limit) {
        params.put("start", start);
        params.put("limit", limit);
        sign();
        params.put("method", "getMyFans");
    }
}
