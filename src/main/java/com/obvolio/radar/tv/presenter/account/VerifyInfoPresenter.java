/*
 * Fetches the account's verification info and shows it on a VerifyInfoView. It then records the
 * phone status for the phone number given at construction, using
 * PhoneContactsPresenter.saveVerifyStatus. The request passes through the success-check and
 * scheduler transformers and is registered with the base class so unsubscribeAll can cancel it.
 */
package com.obvolio.radar.tv.presenter.account;

import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.verify.view.VerifyInfoView;
import com.obvolio.radar.tv.chat.PhoneContactsPresenter;

import rx.Subscription;
import rx.functions.Action0;

public class VerifyInfoPresenter extends BasePresenter {

    private VerifyInfoView view;

    private String phone;

    public VerifyInfoPresenter(VerifyInfoView view, String phone) {
        this.view = view;
        this.phone = phone;
    }

    /**
     * shouldLoading only decides whether the loading flag is raised and lowered; the request and
     * its handling are the same either way.
     */
    public void requestVerifyInfo(final boolean shouldLoading) {
        Subscription subscription = ObvoLioApi.ApiClient.getService()
                .getVerifyInfo("getVerifyCodeInfo")
                .compose(SuccessCheckTransformer.<VerifyInfo>create())
                .compose(SchedulerTransformer.<VerifyInfo>create())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (shouldLoading) {
                            view.setLoading(true);
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        if (shouldLoading) {
                            view.setLoading(false);
                        }
                    }
                }).subscribe(new ErrorHandlingSubscriber<VerifyInfo>(view){

                    @Override
                    public void onNext(VerifyInfo verifyInfo) {
                        view.showVerifyInfo(verifyInfo.getData());
                        // Runs after the view update and saves the status under the constructor's
                        // phone, not a number taken from the response.
                        PhoneContactsPresenter.saveVerifyStatus(phone, verifyInfo.getData().getPhoneStatus());
                    }

                    @Override
                    protected void onFail(Throwable e, String message) {
                        // Failures only reach the view's onError; no status is saved.
                        view.onError(message);
                    }
                });
        addSubscription(subscription);
    }

}
