package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * The rooms the user watched lately. Server method "recentlyWatched".
 */
public class RecentlyWatchedParam extends RequestParams {

    public RecentlyWatchedParam(Context context) {
        super(context);
    }

    public void fillRecentlyWatched(int start, int limit) {
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        sign();
        params.put("method", "recentlyWatched");
    }
}
