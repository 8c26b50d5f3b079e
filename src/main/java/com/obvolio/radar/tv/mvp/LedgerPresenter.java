/*
 * Loads one page of the partner exchange ledger and shows it on a LedgerView. Each
 * loadExchangeList call sends a new request for the given page number and registers its
 * subscription with the base presenter. The Context given to the constructor is not stored.
 */
package com.obvolio.radar.tv.mvp;

import android.content.Context;

import com.obvolio.radar.tv.bean.partner.PartnerLedgerBean;
import com.obvolio.radar.tv.bean.partner.PartnerLedgerResponse;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.mvp.view.LedgerView;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.partner.PartnerLedgerActivity;
import com.obvolio.radar.tv.util.LogUtil;

public class LedgerPresenter extends BasePresenter {

    private LedgerView view;

    public LedgerPresenter(Context context, LedgerView view) {
        this.view = view;
    }

    public void loadExchangeList(int page) {
        // The page number is logged under the activity's tag, so each request can be matched to
        // its response in the debug log.
        LogUtil.debug("debug_log", PartnerLedgerActivity.TAG + "--> getExchangeList()  page = " + page);
        addSubscription(ObvoLioApi.ApiClient.getService()
                .getExchangeList("ppExchangeList", page)
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<PartnerLedgerResponse>(view) {
                    @Override
                    public void onNext(PartnerLedgerResponse partnerLedgerResponse) {
                        // Only a successful response reaches the view, and an unsuccessful one
                        // that still arrives through onNext is dropped without calling
                        // showLedgerError.
                        if (partnerLedgerResponse.isSuccessful()) {
                            PartnerLedgerBean ledgerBean = partnerLedgerResponse.getData();
                            view.showLedger(ledgerBean);
                        }
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        LogUtil.debug("debug_log", PartnerLedgerActivity.TAG + "--> onFail()");
                        // Failures that the subscriber reports end here, and the throwable and its
                        // message are passed through unchanged.
                        view.showLedgerError(e, msg);
                    }
                })
        );
    }
}
