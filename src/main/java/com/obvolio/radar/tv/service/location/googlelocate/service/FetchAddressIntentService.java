/*
 * Reverse-geocodes the Location passed in the intent's "location" extra on the IntentService
 * worker thread and broadcasts the result. It asks the platform Geocoder, using the US locale, for
 * at most one address. It then fills one broadcast intent. On success that intent carries a
 * LocationInfo under the bundle key "localtion"; if the geocoder throws or finds nothing, it
 * carries a "location_error" string instead. The broadcast is sent in both cases, but nothing is
 * sent when the extra is missing.
 */
package com.obvolio.radar.tv.service.location.googlelocate.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位服务
 *
 */
public class FetchAddressIntentService extends IntentService {

    private static final String TAG = FetchAddressIntentService.class.getName();

    public FetchAddressIntentService() {
        super(TAG);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so requests reach this service only as started intents handled by
        // onHandleIntent.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        LogUtil.debug( "debug_log", TAG + "-->定位服务 已开启" );

        Geocoder geocoder = new Geocoder(this, Locale.US);
        //获得位置经纬度
        Location location = intent.getParcelableExtra("location");

        // With no location, no broadcast is sent at all, so receivers get neither a result nor an
        // error.
        if( location == null ){
            return;
        }

        // Stays empty unless a catch block fills it; the isEmpty check below uses that to tell a
        // geocoder exception apart from an empty result.
        String errorMessage = "";

        List<Address> addresses = null;
        final Intent in = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_LOCALTION_SUCCESS");

        try {
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    // Get just a single address.
                    1);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            errorMessage =  getString(R.string.service_not_available);
            LogUtil.debug( "debug_log", TAG + "-->errorMessage="+errorMessage );
            in.putExtra("location_error", errorMessage);
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
            // Geocoder throws this for a latitude outside -90..90 or a longitude outside
            // -180..180.
            errorMessage =  getString(R.string.invalid_lat_long_used);
            in.putExtra("location_error", errorMessage);
            LogUtil.info( "debug_log", TAG + "-->errorMessage="+errorMessage );
        }

        if (addresses == null || addresses.size()  == 0) {
            // The no-address message is set only when no exception has already stored an error, so
            // the exception's message is the one broadcast.
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                in.putExtra("location_error", errorMessage);
                LogUtil.info( "debug_log", TAG + "-->errorMessage="+errorMessage );
            }
        } else {
            LogUtil.debug( "debug_log", TAG + "-->获取到 位置信息" );
            // Only the first entry is read, matching the single result requested above.
            Address address = addresses.get(0);

            String country_code = address.getCountryCode();
            String countryName = address.getCountryName();
            String admin1 = address.getAdminArea();
            String admin2 = address.getLocality();
            LocationInfo location_info = new LocationInfo( country_code, countryName, admin1, admin2 );

            Bundle bundle = new Bundle();
            // Receivers must read the LocationInfo with this exact key, "localtion".
            bundle.putSerializable( "localtion", location_info );
            in.putExtras(bundle);

        }
        //发送广播
        sendBroadcast(in);

        LogUtil.debug( "debug_log", TAG + "--> 发送广播" );

    }
}
