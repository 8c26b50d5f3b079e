package com.obvolio.radar.tv.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The hometown picker's lists: countries by name from the shipped country list, cities as listed. */
@RunWith(RobolectricTestRunner.class)
public class CountryCityPresenterTest {

    @Test
    public void loadsCountriesAndCitiesForTheHometownPicker() throws Exception {
        final List<String> countries = new ArrayList<>();
        final boolean[] citiesLoaded = {false};
        CountryCityPresenter presenter = new CountryCityPresenter(RuntimeEnvironment.getApplication(), new CountryCityView() {
            @Override public void showCountries(List<String> list) { countries.addAll(list); }
            @Override public void onCitiesLoaded() { citiesLoaded[0] = true; }
            @Override public void onAuthError() { }
        });
        presenter.loadCountries();
        presenter.loadCities();
        for (int i = 0; i < 100 && (countries.isEmpty() || !citiesLoaded[0]); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(countries.contains("United States"));
        assertEquals("Argentina", countries.get(0));
        assertTrue(citiesLoaded[0]);
        assertTrue(presenter.getCities().contains("San Francisco"));
        presenter.unsubscribeAll();
    }
}
