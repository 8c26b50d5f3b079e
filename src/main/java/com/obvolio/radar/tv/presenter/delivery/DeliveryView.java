/*
 * Receives the purchase records DeliveryPresenter queries, and serves as that presenter's
 * AuthErrorListener.
 */
package com.obvolio.radar.tv.presenter.delivery;

import com.obvolio.radar.tv.presenter.AuthErrorListener;
import com.obvolio.radar.tv.service.purchase.IabSuccessInfo;

import java.util.List;

public interface DeliveryView extends AuthErrorListener {
    void showDeliveries(List<IabSuccessInfo> deliveries);
}
