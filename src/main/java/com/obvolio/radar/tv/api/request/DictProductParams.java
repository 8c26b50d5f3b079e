/*
 * Fills the dictProduct request with a fixed lang value, signs the params and then adds method
 * outside the signature.
 */
package com.obvolio.radar.tv.api.request;

import android.content.Context;

import com.obvolio.radar.tv.api.network.RequestSigner;

public class DictProductParams extends RequestParams {
    public DictProductParams(Context context) {
        super(context);
    }

    /**
     * lang is put before signing, so its exact value is part of the signed string.
     */
    public void fillDictProduct() {
        params.put("lang", "en_US ");
        try {
            String sign = RequestSigner.sign(params);
            params.put("sign", sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "dictProduct");
    }


}
