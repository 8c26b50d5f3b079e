/*
 * Fills the checkToken request from the stored device_id, sdk_version and token, signs it, then
 * adds method.
 */
package com.obvolio.radar.tv.api.request;

import android.content.Context;

import com.obvolio.radar.tv.api.network.RequestSigner;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;

public class CheckTokenParams extends RequestParams {

    public CheckTokenParams(Context context){
        super(context);
    }
    /**
     * Reads preferences through the context passed here, not the one given to the constructor, and
     * takes the values at call time.
     */
    public void fillCheckToken(Context context){
        params.put("device_id", PrefsUtil.getString(context, "device_id"));
        params.put("sdk_version",PrefsUtil.getString(context, "sdk_version"));
        params.put("token",PrefsUtil.getString(context, "token"));
        try {
            // The signature covers everything in params so far, including entries the base class
            // put there; method is added afterwards, so it is not part of the signed string.
            String sign = RequestSigner.sign(params);
            params.put("sign",sign);

        } catch (IOException e) {
            e.printStackTrace();
        }
        params.put("method","checkToken");
    }
}
