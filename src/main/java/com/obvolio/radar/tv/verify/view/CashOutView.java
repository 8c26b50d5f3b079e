/*
 * Callbacks for the cash-out check: loading state, the successful check response and an error
 * text; it also extends AuthErrorListener.
 */
package com.obvolio.radar.tv.verify.view;

import com.obvolio.radar.tv.bean.CheckCashOutResponse;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface CashOutView extends AuthErrorListener {

    void onCheckCashOutSuccess(CheckCashOutResponse response);

    void setLoading(boolean b);

    void showCashOutError(String error);
}
