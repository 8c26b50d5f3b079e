package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * The user's recharge records of a type. Server method "rechargeRecord".
 */
public class RechargeRecordParam extends RequestParams {

    public RechargeRecordParam(Context context) {
        super(context);
    }

    public void fillRechargeRecord(String type) {
        params.put("type", type);
        sign();
        params.put("method", "rechargeRecord");
    }
}
