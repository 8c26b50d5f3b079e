package com.obvolio.radar.tv.service.purchase.manager;

/**
 * A PurchaseCallback that also hears when the server has accepted a purchase.
 */
public interface ConsumeCallback extends PurchaseCallback {
    void onConsumed();
}
