/*
 * Callback with a single hook, called when a purchase is done.
 */
package com.obvolio.radar.tv.purchase.view;

public interface PurchaseCallback {

    void onPurchaseDone();
}
