/*
 * Asks the cash-out repository for the cash-out switch and reports the outcome to a CashOutView.
 * The request goes through the success-check and scheduler transformers. The view's loading flag
 * is raised on subscribe and lowered on terminate. The subscription is registered with the base
 * class so unsubscribeAll can cancel it.
 */
package com.obvolio.radar.tv.presenter.account;

import android.text.TextUtils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.CheckCashOutResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.verify.repository.CashOutRepository;
import com.obvolio.radar.tv.verify.repository.CashOutRepositoryImpl;
import com.obvolio.radar.tv.verify.view.CashOutView;

import rx.Subscription;
import rx.functions.Action0;

public class CashOutPresenter extends BasePresenter {

    private CashOutRepository model;
    private CashOutView view;

    public CashOutPresenter(CashOutView view) {
        this.view = view;
        model = new CashOutRepositoryImpl();
        ObvoLioApi.ApiClient.getService();
    }

    public void checkCashOut() {
        final Subscription subscription = model.getCashOutSwitch()
                .compose(SuccessCheckTransformer.<CheckCashOutResponse>create())
                .compose(SchedulerTransformer.<CheckCashOutResponse>create())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.setLoading(true);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.setLoading(false);
                    }
                })
                .subscribe(new ErrorHandlingSubscriber<CheckCashOutResponse>(view) {
                    @Override
                    public void onNext(CheckCashOutResponse response) {
                        // The view gets the response only when it is successful, has data, and the
                        // data's url is non-empty. Every other outcome, including onFail, shows
                        // the same star_money_tip text.
                        if(response.isSuccessful() && response.getData() != null && !TextUtils.isEmpty(response.getData().getUrl())){
                            view.onCheckCashOutSuccess(response);
                        }else {
                            view.showCashOutError(App.getAppContext().getString(R.string.star_money_tip));
                        }

                    }

                    @Override
                    protected void onFail(Throwable e, String message) {
                        view.showCashOutError(App.getAppContext().getString(R.string.star_money_tip));
                    }

                });
        addSubscription(subscription);
    }

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
    }
}
