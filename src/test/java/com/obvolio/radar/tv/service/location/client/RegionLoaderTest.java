package com.obvolio.radar.tv.service.location.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvolio.radar.tv.service.bean.RegionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

/** The region picker's data: countries, then the areas under a country's key, then the cities under an area's key. */
@RunWith(RobolectricTestRunner.class)
public class RegionLoaderTest {

    @Test
    public void countryLeadsToItsAreasAndAreaToItsCities() {
        Locale.setDefault(Locale.US);
        RegionLoader loader = RegionLoader.getInstance(RuntimeEnvironment.getApplication());

        RegionItem country = loader.getTopRegions().get(0);
        assertEquals("United States", country.getValue());

        List<RegionItem> areas = loader.getLevel2Regions().get(country.getKey());
        assertEquals("California", areas.get(0).getValue());

        List<RegionItem> cities = loader.getLevel3Regions().get(areas.get(0).getKey());
        assertEquals("Los Angeles", cities.get(0).getValue());
        // A country without areas (a leaf) has no second level, so the picker returns at once.
        assertNull(loader.getLevel2Regions().get("SG"));
    }
}
