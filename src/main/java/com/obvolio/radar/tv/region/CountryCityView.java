/*
 * Callback for CountryCityPresenter: it receives the country list, and a signal once the cities
 * can be read.
 */
package com.obvolio.radar.tv.region;

import com.obvolio.radar.tv.presenter.AuthErrorListener;

import java.util.List;

public interface CountryCityView extends AuthErrorListener {

    void showCountries(List<String> countries);

    void onCitiesLoaded();

}
