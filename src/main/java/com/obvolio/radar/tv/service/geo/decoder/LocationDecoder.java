package com.obvolio.radar.tv.service.geo.decoder;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.obvolio.radar.tv.service.location.messenger.LocationMessenger;

/**
 * The geocoding messenger under the name the group screens use: decode(location) posts 351 with
 * the place (LocationInfo) or -351 with the error to the handler, as LocationMessenger does.
 */
public class LocationDecoder extends LocationMessenger {

    public LocationDecoder(Context context, Handler handler) {
        super(context, handler);
    }

    public void decode(Location location) {
        updateLocation(location);
    }
}
