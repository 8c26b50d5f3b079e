/*
 * Fills the getSpeUser request with a type and paging values, signs them and then adds method
 * outside the signature.
 */
package com.obvolio.radar.tv.api.request;

import android.content.Context;

import com.obvolio.radar.tv.api.network.RequestSigner;

public class SpeUserParams extends RequestParams {
    public SpeUserParams(Context context)
    {
        super(context);
    }

    /**
     * pageSize is sent under the key limit, and both numbers are turned into decimal strings
     * before signing; for example, page 2 with pageSize 20 gives page=2 and limit=20.
     */
    public void fillSpeUser(String type,int page, int pageSize){
        params.put("type", type);
        params.put("page", "" + page);
        params.put("limit", "" + pageSize);

        try {
            String sign = RequestSigner.sign(params);
            params.put("sign",sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","getSpeUser");
    }
}
