package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * A tap on a banner. Server method "bannerClick".
 */
public class BannerClickParam extends RequestParams {

    public BannerClickParam(Context context) {
        super(context);
    }

    public void fillBannerClick(int bannerId) {
        params.put("banner_id", String.valueOf(bannerId));
        sign();
        params.put("method", "bannerClick");
    }
}
