package com.obvolio.radar.tv.service.purchase.params;

import com.obvolio.radar.tv.api.request.RequestParams;

/**
 * An order for an in-app product, sent to ApiUrls.checkoutUrl.
 */
public class ProductRequestParams extends RequestParams {

    public void fillProductParams(String appName, String productId) {
        params.put("appName", appName);
        params.put("productId", productId);
        sign();
    }
}
