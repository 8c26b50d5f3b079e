package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * Pays for a danmu (free: 1 when a free one is used). Server method "consume".
 */
public class ConsumeParam extends RequestParams {

    public ConsumeParam(Context context) {
        super(context);
    }

    public void fillConsume(int free, String roomId) {
        params.put("free", String.valueOf(free));
        params.put("roomId", roomId);
        sign();
        params.put("method", "consume");
    }
}
