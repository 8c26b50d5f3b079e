/*
 * Callbacks through which RedeemCodePresenter reports a redeem response or its failure to the
 * screen.
 */
package com.obvolio.radar.tv.mvp.view;

import com.obvolio.radar.tv.bean.partner.PartnerCodeResponse;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface RedeemCodeView extends AuthErrorListener {
    void showRedeemResult(PartnerCodeResponse partnerCodeResponse);
    void showRedeemError(Throwable e, String msg);
}
