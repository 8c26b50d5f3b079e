package com.obvolio.radar.tv.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.bean.RegionItem;
import com.obvolio.radar.tv.ui.activity.location.CountryActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** My region, country then area then city, from the settings' region row; kept in the region prefs. */
@RunWith(RobolectricTestRunner.class)
public class RegionTest {

    /** Taps the row showing this region; returns the screen it opened, or null when it closed with a result. */
    private static Activity pick(Activity screen, int list, String region) throws Exception {
        ListView view = screen.findViewById(list);
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof RegionItem && region.equals(((RegionItem) item).getValue())) {
                view.performItemClick(null, i, i);
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next == null) {
                    return null;
                }
                @SuppressWarnings("unchecked")
                Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
                return Robolectric.buildActivity(type, next).setup().get();
            }
        }
        throw new AssertionError("no " + region);
    }

    /** Hands the result the closed screen set to the screen that opened it. */
    private static void giveResult(Activity from, Activity to) {
        Intent opened = new Intent(to, from.getClass());
        shadowOf(to).receiveResult(opened, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The regions list has English rows only; JUnit's order runs this first, as RegionLoader reads the locale once. */
    @Test
    public void aFrenchDeviceListsTheEnglishCountries() throws Exception {
        Locale.setDefault(Locale.FRANCE);
        Activity country = Robolectric.buildActivity(CountryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CountryActivity.class)).setup().get();
        assertEquals(null, pick(country, R.id.lv_country, "Singapore"));
        assertEquals("Singapore", shadowOf(country).getResultIntent().getStringExtra("pass_activity_value"));
    }

    @Test
    public void countryAreaAndCityAreKeptAndHandedBack() throws Exception {
        Locale.setDefault(Locale.US);
        Activity country = Robolectric.buildActivity(CountryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CountryActivity.class)).setup().get();
        Activity area = pick(country, R.id.lv_country, "United States");
        Activity city = pick(area, R.id.lv_region, "California");
        pick(city, R.id.lv_region, "Los Angeles");
        giveResult(city, area);
        giveResult(area, country);
        assertEquals(Activity.RESULT_OK, shadowOf(country).getResultCode());
        assertEquals("United States Los Angeles", shadowOf(country).getResultIntent().getStringExtra("pass_activity_value"));
        assertEquals("California", PrefsUtil.getString(country, "region_sharedpreferences", "area_value", ""));
        assertEquals("Los Angeles", PrefsUtil.getString(country, "region_sharedpreferences", "city_value", ""));

        // A country without areas hands itself back at once and clears the area and city kept before.
        Activity leaf = Robolectric.buildActivity(CountryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CountryActivity.class)).setup().get();
        assertEquals(null, pick(leaf, R.id.lv_country, "Singapore"));
        assertEquals("Singapore", shadowOf(leaf).getResultIntent().getStringExtra("pass_activity_value"));
        assertEquals("", PrefsUtil.getString(leaf, "region_sharedpreferences", "area_value", ""));
    }
}
