/*
 * View callbacks for payment progress, given as a percent and an amount, and for completion.
 */
package com.obvolio.radar.tv.purchase.view;

import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface PurchaseView extends AuthErrorListener {

    void onPayProgress(int percent, long amount);

    void onPayComplete();
}
