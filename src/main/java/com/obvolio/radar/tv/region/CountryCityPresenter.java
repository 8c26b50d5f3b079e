/*
 * Reads the country list and the city list line by line from two raw resources, running each read
 * through RxHelper.fromSupplier and SchedulerTransformer. Results go back through CountryCityView:
 * countries are handed over directly, while cities are only signalled as loaded and are then read
 * with getCities(). Each subscription is registered through BasePresenter.addSubscription. If a
 * read fails, the error is printed and the lines read before the failure stay in the list.
 */
package com.obvolio.radar.tv.region;

import android.content.Context;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the country and city lists from raw resources and hands them to the view. Both lists live
 * in fields, and every load refills its list.
 */
public class CountryCityPresenter extends BasePresenter {

    private Context context;
    private CountryCityView view;
    /**
     * The same two list instances are reused across loads, so any holder of one sees it cleared
     * and refilled by the next load.
     */
    private List<String> countries = new ArrayList<>();
    private List<String> cities = new ArrayList<>();

    public CountryCityPresenter(Context context, CountryCityView view) {
        new HashMap<>();
        this.context = context;
        this.view = view;
    }

    public void loadCountries() {
        addSubscription(RxHelper.fromSupplier(new RxHelper.Supplier<List<String>>() {
            @Override
            public List<String> get() throws Exception {
                return readCountryFile(context);
            }
        })
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<List<String>>() {
                    @Override
                    public void onNext(List<String> countries) {
                        view.showCountries(countries);
                    }
                })
        );
    }

    public void loadCities() {
        // The supplier returns 1 only to signal completion; the city data stays in the cities
        // field.
        addSubscription(RxHelper.fromSupplier(new RxHelper.Supplier<Integer>() {
            @Override
            public Integer get() throws Exception {
                readCityFile(context);
                return 1;
            }
        })
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer empty) {
                        // The loaded lines are read afterwards through getCities().
                        view.onCitiesLoaded();
                    }
                })
        );
    }

    // Keeps the second '|'-separated field of the line
    private void addCountry(String line) {
        String[] strings = line.split("\\|");
        // A line without a '|' throws ArrayIndexOutOfBoundsException here. The catch in
        // readCountryFile absorbs it, and reading ends with the countries collected so far.
        countries.add(strings[1]);
    }

    public List<String> readCountryFile(Context context) {
        InputStream inputStream = null;
        BufferedReader br = null;
        // Clearing first keeps a repeated load from appending duplicates.
        countries.clear();
        try {
            inputStream = context.getResources().openRawResource(R.raw.us_country);
            br = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = br.readLine()) != null) {
                addCountry(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the field itself, so the list the view receives is the one the next load clears.
        return countries;
    }

    public void readCityFile(Context context) {
        InputStream inputStream = null;
        BufferedReader br = null;
        cities.clear();
        try {
            inputStream = context.getResources().openRawResource(R.raw.city);
            br = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = br.readLine()) != null) {
                addCity(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<String> getCities() {
        return cities;
    }

    /**
     * Keeps each line whole, '|' characters included, unlike addCountry.
     */
    private void addCity(String line) {
        this.cities.add(line);
    }
}
