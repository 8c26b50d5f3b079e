/*
 * Callbacks through which LedgerPresenter delivers a parsed ledger page or a load failure.
 */
package com.obvolio.radar.tv.mvp.view;

import com.obvolio.radar.tv.bean.partner.PartnerLedgerBean;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface LedgerView extends AuthErrorListener {
    void showLedger(PartnerLedgerBean bean);

    void showLedgerError(Throwable e, String msg);
}
