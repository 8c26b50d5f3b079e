package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * A page of a user's followers. Server method "getMyFans".
 */
public class FansParam extends RequestParams {

    public FansParam(Context context) {
        super(context);
    }

    public void fillFans(String id, String page) {
        params.put("id", id);
        params.put("page", page);
        sign();
        params.put("method", "getMyFans");
    }
}
