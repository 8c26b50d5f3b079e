/*
 * Fills the getImRoomId request with the room id as rid, signs it and then adds method outside the
 * signature.
 */
package com.obvolio.radar.tv.api.request;

import android.content.Context;

import com.obvolio.radar.tv.api.network.RequestSigner;

public class ImRoomIdParams extends RequestParams {
    public ImRoomIdParams(Context context)
    {
        super(context);
    }

    /**
     * Only rid is added here, so the signature covers rid plus whatever the base class put into
     * params.
     */
    public void fillImRoomId(String rid){
        params.put("rid",rid);
        try {
            String sign = RequestSigner.sign(params);
            params.put("sign",sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","getImRoomId");
    }


}
