package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * The discover page, from the given last id. Server method "discover".
 */
public class DiscoverParam extends RequestParams {

    public DiscoverParam(Context context) {
        super(context);
    }

    public void fillDiscover(String slid, int limit) {
        params.put("slid", slid);
        params.put("limit", String.valueOf(limit));
        sign();
        params.put("method", "discover");
    }
}
