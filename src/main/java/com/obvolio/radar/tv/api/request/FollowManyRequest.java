package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * Follows several users at once; ids is their comma-separated uids. Server method "followMany".
 */
public class FollowManyRequest extends RequestParams {

    public FollowManyRequest(Context context) {
        super(context);
        method = "followMany";
    }

    public void setIds(String ids) {
        params.put("ids", ids);
        fillCommon();
    }
}
