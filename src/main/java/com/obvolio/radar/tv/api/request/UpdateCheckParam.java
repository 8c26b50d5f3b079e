package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * Whether a newer app version exists. Server method "checkUpdate".
 */
public class UpdateCheckParam extends RequestParams {

    public UpdateCheckParam(Context context) {
        super(context);
        method = "checkUpdate";
    }
}
