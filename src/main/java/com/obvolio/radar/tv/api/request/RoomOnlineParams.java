/*
 * Fills the getRoomOnline request with the room id and page number, signs them and then adds
 * method outside the signature.
 */
package com.obvolio.radar.tv.api.request;

import android.content.Context;

import com.obvolio.radar.tv.api.network.RequestSigner;

public class RoomOnlineParams extends RequestParams {
    public RoomOnlineParams(Context context)
    {
        super(context);
    }

    public void fillRoomOnline(String rid,int page){
        params.put("rid",rid);
        // page goes out as a decimal string; for example, 3 is sent as "3".
        params.put("page",page+"");
        try {
            String sign = RequestSigner.sign(params);
            params.put("sign",sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","getRoomOnline");
    }


}
