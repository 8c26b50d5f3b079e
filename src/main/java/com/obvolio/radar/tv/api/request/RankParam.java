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
        // Its only caller (RankFragment through ApiRequestManager.startRoomRankRequest) hands the
        // list's user type ("streamer"/"consume") as pageSize and the page number as rankType.
        params.put("rank_type", pageSize);
        params.put("period", period);
        params.put("page", rankType);
        params.put("user_img", userImg);
        sign();
        params.put("method", "rank");
    }
}
