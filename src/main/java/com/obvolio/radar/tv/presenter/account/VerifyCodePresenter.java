/*
 * Base presenter for sending and checking verification codes. Subclasses provide the two network
 * calls and keep the time a code was last sent. This class wraps each call with the view's loading
 * flag and turns server result codes into messages on the VerifyCodeView. It also finds a country
 * by short name in a cached country list, downloading and caching that list when the cache is
 * empty.
 */
package com.obvolio.radar.tv.presenter.account;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.bean.CountryResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.verify.repository.VerifyCodeRepositoryImpl;
import com.obvolio.radar.tv.verify.view.VerifyCodeView;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class VerifyCodePresenter extends BasePresenter {

    private VerifyCodeView view;

    public VerifyCodePresenter(VerifyCodeView view) {
        new VerifyCodeRepositoryImpl();
        this.view = view;
    }

    /**
     * No success-check transformer is applied, so an unsuccessful response reaches onNext and is
     * shown as "Invalid code". Request or parse errors go to onFail.
     */
    public void checkVerifyCode(final String code, String phone) {
        Subscription subscription = verifyCode(code, phone)
                .compose(SchedulerTransformer.<CheckVerifyCodeResponse>create())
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
                .subscribe(new ErrorHandlingSubscriber<CheckVerifyCodeResponse>(view) {
                    @Override
                    public void onNext(CheckVerifyCodeResponse response) {
                        if (response.isSuccessful()) {
                            view.onCheckVerifyCodeSuccess(response);
                        } else {
                            view.showMessage("Invalid code");
                        }
                    }

                    @Override
                    protected void onFail(Throwable e, String message) {
                        view.showMessage("Request error");
                    }

                });
        addSubscription(subscription);
    }

    protected abstract Observable<CheckVerifyCodeResponse> verifyCode(String phone, String verify_code);

    protected abstract Observable<VerifyCodeResponse> requestVerifyCode(String type, String areacode, String phonecode, String mobile);

    /**
     * This class does not call either method. Both subclasses here measure from a stored send time
     * that is 0 when no code was sent.
     */
    public abstract long getElapsedSinceCodeSent();

    public abstract void markCodeSent();

    public void sendVerifyCode(String areacode, String phonecode, String mobile) {
        // The "SMSBIND" type goes to requestVerifyCode; both subclasses here ignore it.
        Subscription subscription = requestVerifyCode("SMSBIND", areacode, phonecode, mobile)
                .compose(SchedulerTransformer.<VerifyCodeResponse>create())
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
                .subscribe(new ErrorHandlingSubscriber<VerifyCodeResponse>(view) {

                    @Override
                    public void onNext(VerifyCodeResponse verifyCodeResponse) {
                        // SUCCESS leads to onResendCodeSuccess, while 1006 leads to
                        // onSendCodeSuccess. The bound-number, retry-interval and daily-limit
                        // codes and any unknown value each show fixed text through
                        // showPhoneNumber.
                        if (verifyCodeResponse.getData().getRet() == VerifyCodeResponse.SUCCESS) {//验证码发送成功
                            view.onResendCodeSuccess(verifyCodeResponse);
                        } else if (verifyCodeResponse.getData().getRet() == VerifyCodeResponse.EMAIL_OR_PHONE_HAD_BOUND_ERROR) {//手机号已绑定其他账号
                            view.showPhoneNumber("This number has been used by other account, please try another mobile number.");
                        } else if (verifyCodeResponse.getData().getRet() == VerifyCodeResponse.INTERVAL_TIME_ERROR) {//不在当前的重发间隔
                            view.showPhoneNumber("Please try again in 60s.");
                        } else if (verifyCodeResponse.getData().getRet() == VerifyCodeResponse.MORE_THAN_TIMES_ERROR) {//当日发送次数已达上限
                            view.showPhoneNumber("Sorry, you have reached the verification limit. Please try again tomorrow.");
                        } else if (verifyCodeResponse.getData().getRet() == 1006) {//请使用之前发送到验证码
                            view.onSendCodeSuccess(verifyCodeResponse);
                        } else {
                            view.showPhoneNumber("Failed to send the code. Please try again.");
                        }
                    }

                    @Override
                    protected void onFail(Throwable e, String message) {
                        // Errors go to the same showPhoneNumber slot, carrying the message
                        // supplied by the error subscriber.
                        view.showPhoneNumber(message);
                    }

                });
        addSubscription(subscription);
    }

    public void loadCountries(final String area) {
        // Reads the JSON that CountryPresenter.fetchCountries or this method stored. The saved
        // fetch time is not checked, so a cached list is used however old it is.
        String country = PrefsUtil.getString(App.getAppContext(), "country_cache", "country", "");
        if (!TextUtils.isEmpty(country)) {
            CountryResponse countryResponse = JsonUtil.fromJson(country, CountryResponse.class);

            selectCountryByCode(countryResponse, area);
        } else {
            // Reached only when no cached list exists. The download caches its JSON for later
            // calls but, unlike CountryPresenter, stores no fetch time.
            Subscription subscription = ObvoLioApi.ApiClient.getService().getCountry("countryMobileMap")
                    .compose(SuccessCheckTransformer.<CountryResponse>create())
                    .doOnNext(new Action1<CountryResponse>() {
                        @Override
                        public void call(CountryResponse data) {
                            PrefsUtil.putString(App.getAppContext(), "country_cache",
                                    "country", JsonUtil.toJson(data));
                        }
                    })
                    .filter(new Func1<CountryResponse, Boolean>() {
                        @Override
                        public Boolean call(CountryResponse data) {
                            return data != null;
                        }
                    }).compose(SchedulerTransformer.<CountryResponse>create())
                    .subscribe(new ErrorHandlingSubscriber<CountryResponse>(view) {

                        @Override
                        public void onNext(CountryResponse data) {
                            selectCountryByCode(data, area);
                        }

                        // A failed download shows nothing, and the view keeps whatever country it
                        // had.
                        @Override
                        protected void onFail(Throwable e, String message) {

                        }

                    });
            addSubscription(subscription);
        }
    }

    private void selectCountryByCode(CountryResponse data, String area) {
        // Matches area against each country's sname ignoring case, so "us" matches "US". area must
        // not be null because equalsIgnoreCase is called on it. The break ends only the inner
        // loop, so later sections are still searched and another match calls showCountry again.
        LinkedHashMap<String, List<Country>> countries = data.getData().getArray();
        for (List<Country> countryList : countries.values()) {
            for (Country country : countryList) {
                if (area.equalsIgnoreCase(country.getSname())) {
                    view.showCountry(country);
                    break;
                }
            }
        }
    }
}
