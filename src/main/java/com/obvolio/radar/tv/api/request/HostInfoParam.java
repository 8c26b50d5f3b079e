package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * The user's own host info. Server method "getHostInfo".
 */
public class HostInfoParam extends RequestParams {

    public HostInfoParam(Context context) {
        super(context);
        method = "getHostInfo";
    }
}
