package com.obvolio.radar.tv.service.purchase.manager;

import com.obvolio.radar.tv.service.iab.util.IabResult;
import com.obvolio.radar.tv.service.iab.util.Purchase;

/**
 * Hears what the store did: whether billing can be used here, and how each purchase ended.
 */
public interface PurchaseCallback {
    void onPurchaseSuccess(Purchase purchase);

    void onSetupResult(boolean success);

    void onPurchaseFailed(IabResult result);
}
