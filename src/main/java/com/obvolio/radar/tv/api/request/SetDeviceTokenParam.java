package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * The device's push token. Server method "setDeviceToken".
 */
public class SetDeviceTokenParam extends RequestParams {

    public SetDeviceTokenParam(Context context) {
        super(context);
    }

    public void fillDeviceToken(String token) {
        params.put("device_token", token);
        sign();
        params.put("method", "setDeviceToken");
    }
}
