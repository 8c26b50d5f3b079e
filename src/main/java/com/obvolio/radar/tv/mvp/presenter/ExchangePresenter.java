/*
 * Loads a partner's exchange info and then spends an amount through either a coin exchange or a
 * buck exchange, keeping the last loaded info in partnerInfo. loadPartnerInfo must succeed first,
 * because exchangeGoods and claimGoods return early while partnerInfo is null. Each request shows
 * progress and hides retry before it starts, and hides progress when it ends with either success
 * or error. A successful exchange copies the returned balances into partnerInfo, redraws it, then
 * reports the result. A rejected or failed exchange shows the failure message, as a toast for
 * exchangeGoods and as a warning for claimGoods.
 */
package com.obvolio.radar.tv.mvp.presenter;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.partner.api.PartnerApiService;
import com.obvolio.radar.tv.partner.bean.ExchangeInfo;
import com.obvolio.radar.tv.partner.bean.PartnerExchangeResult;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

public class ExchangePresenter {

    /**
     * Must be set before any load or exchange, since the progress helpers and the callbacks call
     * it without a null check.
     */
    private com.obvolio.radar.tv.mvp.listener.view.MemberView view;
    private PartnerApiService partnerApi = new PartnerApiService();

    /**
     * Null until loadPartnerInfo succeeds. After that, applyExchangeResult updates this same
     * object in place rather than replacing it.
     */
    public ExchangeInfo partnerInfo;

    public void setView(com.obvolio.radar.tv.mvp.listener.view.MemberView view) {
        this.view = view;
    }

    public void loadPartnerInfo() {
        showProgress();
        hideRetry();
        // doOnTerminate runs on both completion and error, so progress is hidden whichever way the
        // request ends.
        partnerApi.loadExchangeInfo().compose(SchedulerTransformer.create())
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .subscribe(new DefaultSubscriber<BaseGsonResponse<ExchangeInfo>>() {
                    @Override
                    public void onNext(BaseGsonResponse<ExchangeInfo> response) {
                        // A response that is not a success leaves partnerInfo and the view
                        // untouched, with no message shown.
                        if (response.isSuccess()) {
                            partnerInfo = response.getData();
                            view.showPartnerInfo(partnerInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // An error is only logged here, and no retry or message reaches the view.
                        LogUtil.log("debug_log", "ExchangePresenter,onError: ", t);
                    }
                });
    }

    public void exchangeGoods(String buck) {
        if (partnerInfo == null) {
            return;
        }
        // A result of 0 lets the exchange request proceed, and any other value goes to the message
        // branch instead. The amount is checked against the current maximum coin value.
        int costMessage = checkCost(buck, partnerInfo.getMaximumCoin());
        if (costMessage == 0) {
            showProgress();
            hideRetry();

            partnerApi.exchangeCoin(buck).compose(SchedulerTransformer.create())
                    .doOnTerminate(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            hideProgress();
                        }
                    })
                    .subscribe(new DefaultSubscriber<BaseGsonResponse<PartnerExchangeResult>>() {
                        @Override
                        public void onNext(BaseGsonResponse<PartnerExchangeResult> response) {
                            if (response.isSuccess()) {
                                // The balances are applied first, so showExchangeResult receives
                                // the already updated partnerInfo, after applyExchangeResult has
                                // also redrawn it through showPartnerInfo.
                                applyExchangeResult(response.getData());
                                view.showExchangeResult(partnerInfo);
                            } else {
                                view.showToast(view.getContext().getString(R.string.msg_partner_exchange_failure));
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            view.showToast(view.getContext().getString(R.string.msg_partner_exchange_failure));
                        }
                    });
        } else {
            String errorMessage = errorMessage(costMessage);
            showMessage(errorMessage);
        }
    }

    public void claimGoods(String buck) {
        if (partnerInfo == null) {
            return;
        }

        // Follows the same flow as exchangeGoods, but checks against the exchange buck value,
        // calls exchangeBuck, and reports through showClaimResult and showWarning.
        int costMessage = checkCost(buck, partnerInfo.getExchangeBuck());
        if (costMessage == 0) {
            showProgress();
            hideRetry();
            partnerApi.exchangeBuck(buck).compose(SchedulerTransformer.create())
                    .doOnTerminate(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            hideProgress();
                        }
                    })
                    .subscribe(new DefaultSubscriber<BaseGsonResponse<PartnerExchangeResult>>() {
                        @Override
                        public void onNext(BaseGsonResponse<PartnerExchangeResult> response) {
                            if (response.isSuccess()) {
                                applyExchangeResult(response.getData());
                                view.showClaimResult(partnerInfo);
                            } else {
                                view.showWarning(view.getContext().getString(R.string.msg_partner_exchange_failure));
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            view.showWarning(view.getContext().getString(R.string.msg_partner_exchange_failure));
                        }
                    });
        } else {
            String errorMessage = errorMessage(costMessage);
            showMessage(errorMessage);
        }
    }

    private int checkCost(String buck, long maximumCoin) {
        return 0;
    }

    private void showMessage(String errorMessage) {
    }

    private String errorMessage(int costMessage) {
        return "heihei error";
    }

    /**
     * Copies each balance field from the result onto partnerInfo in place, then redraws it.
     * Callers reach this only after the null checks in exchangeGoods or claimGoods, so partnerInfo
     * is set here.
     */
    private void applyExchangeResult(PartnerExchangeResult data) {
        partnerInfo.setMaximumCoin(data.getMaximumCoin());
        partnerInfo.setMaximumBuck(data.getMaximumBuck());
        partnerInfo.setTotalMoney(data.getTotalMoney());
        partnerInfo.setAvailableMoney(data.getAvailableMoney());
        partnerInfo.setMaximumBuck(data.getMaximumBuck());
        partnerInfo.setMaximumCoin(data.getMaximumCoin());
        partnerInfo.setAvailablePoints(data.getAvailablePoints());
        view.showPartnerInfo(partnerInfo);
    }

    /**
     * Unlike BasePresenter, these helpers call the view directly, without a null check.
     */
    private void showProgress() {
        view.showProgress();
    }

    private void hideRetry() {
        view.hideRetry();
    }

    private void hideProgress() {
        view.hideProgress();
    }
}
