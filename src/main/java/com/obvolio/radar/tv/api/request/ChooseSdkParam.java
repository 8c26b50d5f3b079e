package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * Asks which streaming SDK to use. Server method "chooseSdk".
 */
public class ChooseSdkParam extends RequestParams {

    public ChooseSdkParam(Context context) {
        super(context);
        method = "chooseSdk";
    }
}
