package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * The server's feature switches. Server method "getSwitch".
 */
public class SwitchParam extends RequestParams {

    public SwitchParam(Context context) {
        super(context);
        method = "getSwitch";
    }
}
