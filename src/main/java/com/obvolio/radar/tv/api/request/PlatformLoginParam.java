package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * Log-in with email and password. Server method "platformLogin".
 */
public class PlatformLoginParam extends RequestParams {

    public PlatformLoginParam(Context context) {
        super(context);
    }

    public void fillPlatformLogin(String email, String password) {
        params.put("email", email);
        params.put("password", password);
        sign();
        params.put("method", "platformLogin");
    }
}
