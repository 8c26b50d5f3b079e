package com.obvolio.radar.tv.service.location.messenger;

import static org.junit.Assert.assertEquals;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** My location's place: a fix is geocoded with Android's Geocoder and posted as a LocationInfo (code 351), or the error (code -351). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationMessengerTest.PlacesGeocoder.class)
public class LocationMessengerTest {

    /** The device's geocoder, answering with the known places; with none known it fails, as with no network. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        static List<Address> places;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            if (places == null) {
                throw new IOException("no network");
            }
            return places;
        }
    }

    @Test
    public void fixIsGeocodedToCountryAreaAndCity() throws Exception {
        Address address = new Address(Locale.US);
        address.setCountryCode("GB");
        address.setCountryName("United Kingdom");
        address.setAdminArea("England");
        address.setLocality("London");
        PlacesGeocoder.places = Collections.singletonList(address);

        List<Message> received = locate(51.5007, -0.1246);
        assertEquals(351, received.get(0).what);
        LocationInfo info = (LocationInfo) received.get(0).obj;
        assertEquals("London", info.getCity());
        assertEquals("England", info.getArea());
        assertEquals("GB", info.getCountryCode());
    }

    @Test
    public void aFixWithNoAddressIsPostedAsTheError() throws Exception {
        PlacesGeocoder.places = Collections.emptyList();
        List<Message> received = locate(0, -30); // the open sea
        assertEquals(-351, received.get(0).what);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_address_found), received.get(0).obj);
    }

    @Test
    public void aFailedLookupIsPostedAsTheError() throws Exception {
        PlacesGeocoder.places = null;
        List<Message> received = locate(51.5007, -0.1246);
        assertEquals(-351, received.get(0).what);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.service_not_available), received.get(0).obj);
    }

    /** What the messenger posts for a fix at this place. */
    private static List<Message> locate(double latitude, double longitude) throws Exception {
        List<Message> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        LocationMessenger messenger = new LocationMessenger(RuntimeEnvironment.getApplication(), handler);
        Location fix = new Location("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        messenger.updateLocation(fix);

        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, received.size());
        return received;
    }
}
