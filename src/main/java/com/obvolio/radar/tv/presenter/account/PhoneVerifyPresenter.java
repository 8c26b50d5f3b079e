/*
 * Handles phone-number verification for a LoginCodeView. It requests SMS codes for binding or for
 * changing the phone, submits entered codes, and finds a country by short name. Each network call
 * shows loading around the request and sends the server result or failure to view messages.
 * Country data comes from a JSON cache in preferences and is fetched from the network and stored
 * only when the cache is empty. The send time is stored per user and read back by
 * getRemainingCooldown. The constructor's phoneNumber is used only to record verify status after a
 * successful bind.
 */
package com.obvolio.radar.tv.presenter.account;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.bean.CountryResponse;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.verify.repository.VerifyCodeRepositoryImpl;
import com.obvolio.radar.tv.verify.view.LoginCodeView;
import com.obvolio.radar.tv.chat.PhoneContactsPresenter;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

public class PhoneVerifyPresenter extends BasePresenter {
    /**
     * Held as the concrete class because verifyCode, used by sendBindSms, is not declared on
     * VerifyCodeRepository.
     */
    private final VerifyCodeRepositoryImpl repository;
    private LoginCodeView view;
    private String phoneNumber;
    /**
     * Same naming as the email presenter ("42_verify_time" for uid 42). The value keys
     * "phone_verify_code_time" and "email_verify_code_time" differ, so the two send times do not
     * overwrite each other.
     */
    private final String verifyTimeKey;

    public PhoneVerifyPresenter(LoginCodeView view, String phoneNumber) {
        this.view = view;
        repository = new VerifyCodeRepositoryImpl();
        this.phoneNumber = phoneNumber;
        verifyTimeKey = App.userInfo == null ? "default_verify_time" :
                App.userInfo.getUid() + "_verify_time";
    }

    /**
     * Submits the entered code under SMSBIND. This chain has no SuccessCheckTransformer, so a
     * rejected code arrives in onNext and is judged there by isSuccessful.
     */
    public void sendBindSms(String phoneCode) {
        addSubscription(repository.verifyCode("SMSBIND", phoneCode)
                .compose(SchedulerTransformer.create()).doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.setLoading(true);
                    }
                }).doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.setLoading(false);
                    }
                })
                .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(view) {
                    @Override
                    public void onNext(ObvoLioResponse response) {
                        if (response.isSuccessful()) {
                            view.onLoginResponse(response);
                            // Runs after the view callback and marks the constructor's phone
                            // number with status 1.
                            PhoneContactsPresenter.saveVerifyStatus(phoneNumber, 1);
                        } else {
                            view.showTipMessage("Invalid code");
                        }
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        // Any failure shows the fixed "Request error" text instead of the
                        // subscriber's msg, which other methods here display.
                        view.showTipMessage("Request error");
                    }
                }));
    }

    /**
     * Pairs with getRemainingCooldown through verifyTimeKey and "phone_verify_code_time".
     */
    public void saveSendTime() {
        PrefsUtil.putLong(App.getAppContext(), verifyTimeKey, "phone_verify_code_time",
                System.currentTimeMillis());
    }

    /**
     * On a cache hit the country is picked right away on the calling thread, with no request and
     * no loading state. Only a miss goes to the network.
     */
    public void loadCountries(final String country) {
        String jsonData = PrefsUtil.getString(App.getAppContext(), "country_cache", "country", "");
        if (!TextUtils.isEmpty(jsonData)) {
            // Trusts the cached JSON as is; nothing here ever clears or refreshes "country_cache".
            pickCountry(JsonUtil.fromJson(jsonData, CountryResponse.class), country);
        } else {
            // The response is written to the cache in doOnNext before it is delivered, so later
            // calls take the cache path.
            addSubscription(ObvoLioApi.ApiClient.getService().getCountry("countryMobileMap")
                    .compose(SuccessCheckTransformer.create())
                    .doOnNext(new rx.functions.Action1<CountryResponse>() {
                        @Override
                        public void call(CountryResponse res) {
                            PrefsUtil.putString(App.getAppContext(),
                                    "country_cache", "country", JsonUtil.toJson(res));
                        }
                    })
                    .filter(new Func1<CountryResponse, Boolean>() {
                        @Override
                        public Boolean call(CountryResponse countryResponse) {
                            return countryResponse != null;
                        }
                    })
                    .compose(SchedulerTransformer.create())
                    .subscribe(new ErrorHandlingSubscriber<CountryResponse>(view) {
                        @Override
                        public void onNext(CountryResponse response) {
                            pickCountry(response, country);
                        }

                        @Override
                        protected void onFail(Throwable e, String msg) {
                        }
                    }));
        }
    }

    public void requestSmsCode(String areaCode, String number) {
        // Same ret handling as requestChangePhoneCode; the send time is not recorded here.
        addSubscription(requestVerifyCode("SMSBIND", areaCode, number)
                .subscribe(new ErrorHandlingSubscriber<VerifyCodeResponse>(view) {
                    @Override
                    public void onNext(VerifyCodeResponse response) {
                        if (response.getData().getRet() == VerifyCodeResponse.SUCCESS) {
                            view.showVerifyCode(response);
                        } else if (response.getData().getRet() == VerifyCodeResponse.EMAIL_OR_PHONE_HAD_BOUND_ERROR) {
                            view.showError("This mobile number is already verified with another account.");
                        } else if (response.getData().getRet() == VerifyCodeResponse.INTERVAL_TIME_ERROR) {
                            // The phone wait text says 60s, against 120s in the email flow.
                            view.showError("Please try again in 60s.");
                        } else if (response.getData().getRet() == VerifyCodeResponse.MORE_THAN_TIMES_ERROR) {
                            // At the limit this flow only closes the dialog and shows no message.
                            view.dismissDialog();
                        } else if (response.getData().getRet() == 1006) {
                            // ret 1006 hands the whole response to onLoginResponse as if the
                            // number were already bound.
                            view.onLoginResponse(response);
                        } else {
                            view.showError("Failed to send the code. Please try again.");
                        }
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        view.showError(msg);
                    }
                }));
    }

    /**
     * Cold chain: loading is set on subscribe and cleared by doOnTerminate on either completion or
     * error.
     */
    protected rx.Observable<VerifyCodeResponse> requestVerifyCode(String scene, String areaCode, String number) {
        return repository.sendVerifyCode(scene, areaCode, number)
                .compose(SchedulerTransformer.create())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.setLoading(true);
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.setLoading(false);
                    }
                });
    }

    // Milliseconds elapsed since the last SMS code was sent.
    public long getRemainingCooldown() {
        // A missing value defaults to 0, so the elapsed time equals the current epoch milliseconds
        // and no cooldown applies.
        long preTime = PrefsUtil.getLong(App.getAppContext(), verifyTimeKey, "phone_verify_code_time", 0);
        return System.currentTimeMillis() - preTime;
    }

    // Shows each country whose short name matches, at most one per country group.
    private void pickCountry(CountryResponse response, String country) {
        // Iterates the map's lists. Here break leaves only the inner loop, so if "US" appears in
        // two groups, showCountry runs twice. The match ignores case ("us" equals "US"), and
        // country must be non-null or equalsIgnoreCase throws.
        Iterator<List<Country>> iterator = response.getData().getArray().values().iterator();
        while (iterator.hasNext()) {
            for (Country c : iterator.next()) {
                if (country.equalsIgnoreCase(c.getSname())) {
                    view.showCountry(c);
                    break;
                }
            }
        }
    }

    /**
     * Checks the code for the phone-change flow with an empty third argument. Results go to
     * onCheckVerifyCode or showNotice, not to showTipMessage as in sendBindSms.
     */
    public void verifyChangePhoneCode(String code) {
        addSubscription(ObvoLioApi.ApiClient.getService()
                .verifyCodeV2("changePhoneVerifyCode", code, "")
                .compose(SchedulerTransformer.create())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.setLoading(true);
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.setLoading(false);
                    }
                })
                .subscribe(new ErrorHandlingSubscriber<CheckVerifyCodeResponse>(view) {
                    @Override
                    public void onNext(CheckVerifyCodeResponse resp) {
                        if (resp.isSuccessful()) {
                            view.onCheckVerifyCode(resp);
                        } else {
                            view.showNotice("Invalid code");
                        }
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        view.showNotice("Request error");
                    }
                }));
    }

    /**
     * Takes no number: the request carries only the action name. Its ret handling matches
     * requestSmsCode branch for branch.
     */
    public void requestChangePhoneCode() {
        addSubscription(ObvoLioApi.ApiClient.getService().changePhoneCode("changePhoneCode")
                .compose(SchedulerTransformer.create())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.setLoading(true);
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.setLoading(false);
                    }
                })
                .subscribe(new ErrorHandlingSubscriber<VerifyCodeResponse>(view) {
                    @Override
                    public void onNext(VerifyCodeResponse response) {
                        if (response.getData().getRet() == VerifyCodeResponse.SUCCESS) {
                            view.showVerifyCode(response);
                        } else if (response.getData().getRet() == VerifyCodeResponse.EMAIL_OR_PHONE_HAD_BOUND_ERROR) {
                            view.showError("This mobile number is already verified with another account.");
                        } else if (response.getData().getRet() == VerifyCodeResponse.INTERVAL_TIME_ERROR) {
                            view.showError("Please try again in 60s.");
                        } else if (response.getData().getRet() == VerifyCodeResponse.MORE_THAN_TIMES_ERROR) {
                            view.dismissDialog();
                        } else if (response.getData().getRet() == 1006) {
                            view.onLoginResponse(response);
                        } else {
                            view.showError("Failed to send the code. Please try again.");
                        }
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        view.showError(msg);
                    }
                }));
    }
}
