package com.obvolio.radar.tv.service.iab.util;

import com.obvolio.radar.tv.service.purchase.ProductDetail;

import java.util.List;

/**
 * Names the answers of the in-app billing helper.
 */
public class IabHelper {

    /**
     * Receives the store's details of the queried products; an empty list when the store could
     * not be asked.
     */
    public interface PricesCallback {
        void onPricesQueried(List<ProductDetail> details);
    }
}
