/*
 * Fetches the user's own invite code through the API and passes either the response or the failure
 * to an InviteView. Each initSubscriptions call starts one request and registers its subscription
 * with the base presenter through addSubscription. The view is also handed to the
 * ErrorHandlingSubscriber as the AuthErrorListener it takes.
 */
package com.obvolio.radar.tv.mvp;

import com.obvolio.radar.tv.bean.partner.PartnerInviteResponse;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.mvp.view.InviteView;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;

public class InvitePresenter extends BasePresenter {
    private InviteView view;

    public InvitePresenter(InviteView view) {
        this.view = view;
    }

    public void initSubscriptions() {
        // SchedulerTransformer is applied before subscribe, so the callbacks below run on the
        // schedulers it selects.
        addSubscription(ObvoLioApi.ApiClient.getService().getMyCode("ppGetMyCode")
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<PartnerInviteResponse>(view) {
                    @Override
                    public void onNext(PartnerInviteResponse partnerInviteBean) {
                        // The whole response is forwarded without a success check, so the view
                        // must judge it.
                        view.showMyCode(partnerInviteBean);
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        view.showInviteError(e, msg);
                    }
                })
        );
    }
}
