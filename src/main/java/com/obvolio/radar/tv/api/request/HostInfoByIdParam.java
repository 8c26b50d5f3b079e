package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * A host's info by uid. Server method "getHostInfo".
 */
public class HostInfoByIdParam extends RequestParams {

    public HostInfoByIdParam(Context context) {
        super(context);
    }

    public void fillHostInfoById(int uid) {
        params.put("uid", String.valueOf(uid));
        sign();
        params.put("method", "getHostInfo");
    }
}
