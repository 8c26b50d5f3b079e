package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * The sensitive-word list newer than a version. Server method "sensitiveWord".
 */
public class SensitiveWordParam extends RequestParams {

    public SensitiveWordParam(Context context) {
        super(context);
    }

    public void fillSensitiveWord(String version) {
        params.put("version", version);
        sign();
        params.put("method", "sensitiveWord");
    }
}
