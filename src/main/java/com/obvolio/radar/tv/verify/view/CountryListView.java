/*
 * Callbacks for the country picker: the full country list, a separate list of hot countries and an
 * error message; it also extends AuthErrorListener.
 */
package com.obvolio.radar.tv.verify.view;

import com.obvolio.radar.tv.bean.CountryWrap;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

import java.util.List;

public interface CountryListView extends AuthErrorListener{

    void showCountries(List<CountryWrap> countryWraps);

    void onError(String message);

    void showHotCountries(List<CountryWrap> countryWrapHots);
}
