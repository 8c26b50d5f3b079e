/*
 * Loads the country list for a picker and serves searches over it. fetchCountries downloads the
 * letter-keyed country map and caches its JSON and fetch time in preferences. It keeps the
 * response in memory, flattens it into header and country rows sorted by letter, and sends them to
 * showHotCountries. searchCountries reads only that in-memory copy: a blank key gives the full
 * list, and otherwise it returns one letter's section to showCountries.
 */
package com.obvolio.radar.tv.presenter.account;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.bean.CountryResponse;
import com.obvolio.radar.tv.bean.CountryWrap;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.verify.view.CountryListView;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class CountryPresenter extends BasePresenter {

    private CountryListView view;
    /**
     * Set only inside fetchCountries' flatMap. Until a fetch has succeeded it is null, and
     * searchCountries emits an empty list.
     */
    private CountryResponse countryResponse;

    public CountryPresenter(CountryListView view) {
        this.view = view;
    }

    public void fetchCountries() {
        Subscription subscription = ObvoLioApi.ApiClient.getService().getCountry("countryMobileMap")
                .compose(SuccessCheckTransformer.<CountryResponse>create())
                .doOnNext(new Action1<CountryResponse>() {
                    @Override
                    public void call(CountryResponse data) {
                        LogUtil.log("CountryPresent", "get country form server");
                        // Runs before the null filter. It writes the same country entry that
                        // VerifyCodePresenter.loadCountries reads back, plus a timestamp under its
                        // own key.
                        PrefsUtil.putString(App.getAppContext(), "country_cache",
                                "country", JsonUtil.toJson(data));
                        PrefsUtil.putLong(App.getAppContext(), "country_cache",
                                "country_cache_time_key", System.currentTimeMillis());
                    }
                })
                .filter(new Func1<CountryResponse, Boolean>() {
                    @Override
                    public Boolean call(CountryResponse s) {
                        return s != null;
                    }
                }).flatMap(new Func1<CountryResponse, Observable<List<CountryWrap>>>() {
                    @Override
                    public Observable<List<CountryWrap>> call(final CountryResponse response) {
                        // Building inside Observable.create defers the work and the field update
                        // until subscription, so the scheduler transformer composed after it
                        // applies to them too.
                        Observable<List<CountryWrap>> observable = Observable.create(new Observable.OnSubscribe<List<CountryWrap>>() {
                            @Override
                            public void call(Subscriber<? super List<CountryWrap>> subscriber) {
                                countryResponse = response;
                                subscriber.onNext(buildCountryWraps(response.getData().getArray()));
                                subscriber.onCompleted();
                            }
                        });
                        return observable;
                    }
                }).compose(SchedulerTransformer.<List<CountryWrap>>create())
                .subscribe(new ErrorHandlingSubscriber<List<CountryWrap>>(view) {
                    @Override
                    public void onNext(List<CountryWrap> countryWraps) {
                        view.showHotCountries(countryWraps);

                    }

                    @Override
                    protected void onFail(Throwable e, String message) {
                        view.onError(message);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Flattens a map keyed by section letter into list rows. With keys C, A, B the letters sort to
     * A, B, C. The output is then the header for A followed by A's countries, then B's header and
     * countries, and so on.
     */
    private List<CountryWrap> buildCountryWraps(LinkedHashMap<String, List<Country>> array) {
        int position = 0;
        List<CountryWrap> countryWraps = new ArrayList<>();
        // collect the first letter of each section

        Set<Map.Entry<String, List<Country>>> entries = array.entrySet();

        char[] titles = new char[array.size()];
        Iterator<Map.Entry<String, List<Country>>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<Country>> titleToCountry = iterator.next();
            // Only the first character of each key is kept, and an empty key would throw
            // StringIndexOutOfBoundsException.
            titles[position] = titleToCountry.getKey().charAt(0);
            position++;
        }


        Arrays.sort(titles);

        for (char title : titles) {
            // The lookup uses the single letter. A key longer than one character, such as "Ab",
            // finds nothing here and its countries are dropped. Keys sharing a first letter, such
            // as "A" and "Ab", make the "A" section appear twice.
            List<Country> items = array.get(String.valueOf(title));
            if (items == null) {
                continue;
            }
            // Type 1 is a section header without a country and type 2 is a country row; both carry
            // the section letter.
            CountryWrap titleWrap = new CountryWrap(1, String.valueOf(title), null);
            countryWraps.add(titleWrap);
            for (Country country : items) {
                CountryWrap countryWrap = new CountryWrap(2, String.valueOf(title), country);
                countryWraps.add(countryWrap);
            }
        }

        return countryWraps;
    }

    public void searchCountries(final String key) {
        Observable<List<CountryWrap>> countriesObservable = Observable.create(new Observable.OnSubscribe<List<CountryWrap>>() {
            @Override
            public void call(Subscriber<? super List<CountryWrap>> subscriber) {
                List<CountryWrap> countries = new ArrayList<>();
                if (countryResponse != null) {
                    LinkedHashMap<String, List<Country>> array = countryResponse.getData().getArray();
                    // A null, empty or all-space key returns the same full sectioned list that
                    // fetchCountries builds.
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
                        countries = buildCountryWraps(array);
                    } else {
                        // Only the key's first character is used, upper-cased, so "ger" returns
                        // the whole "G" section with no narrowing by the rest of the key. Each row
                        // carries the typed key, not the letter.
                        List<Country> items = array.get(key.substring(0, 1).toUpperCase());
                        if (items != null) {
                            for (Country country : items) {
                                CountryWrap countryWrap = new CountryWrap(2,
                                        key, country, true);
                                countries.add(countryWrap);
                            }
                        }
                    }
                }
                subscriber.onNext(countries);
                subscriber.onCompleted();
            }
        });
        // Search results go to showCountries, while fetch results go to showHotCountries.
        Subscription subscription = countriesObservable.compose(SchedulerTransformer.<List<CountryWrap>>create())
                .subscribe(new ErrorHandlingSubscriber<List<CountryWrap>>(view) {
                    @Override
                    public void onNext(List<CountryWrap> countryWraps) {
                        view.showCountries(countryWraps);
                    }

                    @Override
                    protected void onFail(Throwable e, String message) {
                        view.onError(message);
                    }
                });
        addSubscription(subscription);
    }
}
