package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * A ranking list page. Server method "rank".
 */
public class RankParam extends RequestParams {

    public RankParam(Context context) {
        super(context);
    }

    public void fillRank(String pageSize, String period, String rankType, String userImg) {
        params.put("limit", pageSize);
        params.put("period", period);
        params.put("type", rankType);
        params.put("user_img", userImg);
        sign();
        params.put("method", "rank");
    }
}
