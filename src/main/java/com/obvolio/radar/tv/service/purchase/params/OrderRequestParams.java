package com.obvolio.radar.tv.service.purchase.params;

import com.obvolio.radar.tv.api.request.RequestParams;
import com.obvolio.radar.tv.service.purchase.IabSuccessInfo;

/**
 * A finished store purchase reported to ApiUrls.responseUrl for delivery: the order, the user,
 * the product, the store's purchase data and its signature.
 */
public class OrderRequestParams extends RequestParams {

    public void fillOrderParams(IabSuccessInfo info) {
        params.put("orderId", info.getOrderId());
        params.put("uid", info.getUid());
        params.put("productId", info.getProductId());
        params.put("orderJson", info.getOrderJson());
        params.put("signature", info.getDataSignature());
        sign();
    }
}
