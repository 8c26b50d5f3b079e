/*
 * Fills the getIMToken request. It adds no fields of its own, so the signature covers only what
 * the base class already put into params, and method is added after signing.
 */
package com.obvolio.radar.tv.api.request;

import android.content.Context;

import com.obvolio.radar.tv.api.network.RequestSigner;

public class ImTokenParams extends RequestParams {
    public ImTokenParams(Context context)
    {
        super(context);
    }

    public void fillImToken(){
        try {
            String sign = RequestSigner.sign(params);
            params.put("sign",sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","getIMToken");
    }


}
