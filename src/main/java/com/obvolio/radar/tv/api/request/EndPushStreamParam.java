package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * Ends the user's live stream. Server method "endPushStream".
 */
public class EndPushStreamParam extends RequestParams {

    public EndPushStreamParam(Context context) {
        super(context);
        method = "endPushStream";
    }
}
