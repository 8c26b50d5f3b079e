/*
 * Sends a code to redeem through the API and reports the server response or the failure to a
 * RedeemCodeView. Each redeemCode call starts its own request, and its subscription is registered
 * with the base presenter so it can be cancelled with the others.
 */
package com.obvolio.radar.tv.mvp;

import com.obvolio.radar.tv.bean.partner.PartnerCodeResponse;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.mvp.view.RedeemCodeView;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;

public class RedeemCodePresenter extends BasePresenter {
    public RedeemCodeView view;

    public RedeemCodePresenter(RedeemCodeView view) {
        this.view = view;
    }

    public void redeemCode(String code) {
        addSubscription(ObvoLioApi.ApiClient.getService().useMyCode("ppUseCode", code)
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<PartnerCodeResponse>(view) {
                    @Override
                    public void onNext(PartnerCodeResponse partnerCodeBean) {
                        // The response is forwarded whole, so the view must check whether the
                        // redeem worked.
                        view.showRedeemResult(partnerCodeBean);
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        // Errors that the subscriber turns into failures arrive here with their
                        // throwable and message.
                        view.showRedeemError(e, msg);
                    }
                }));
    }
}
