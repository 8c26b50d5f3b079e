/*
 * Fills the isfollow request with the target uid as follow_uid, signs it and then adds method
 * outside the signature.
 */
package com.obvolio.radar.tv.api.request;

import android.content.Context;

import com.obvolio.radar.tv.api.network.RequestSigner;

public class FollowParams extends RequestParams {

    public FollowParams(Context context)
    {
        super(context);
    }

    /**
     * Any exception from signing is only printed, and the request is then left without a sign
     * entry.
     */
    public void fillFollow(String uid){
        params.put("follow_uid",uid);
        try {
            String sign = RequestSigner.sign(params);
            params.put("sign",sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","isfollow");
    }
}
