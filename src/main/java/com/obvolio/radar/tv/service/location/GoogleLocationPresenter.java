/*
 * Gets device fixes through a LocationTracker built on a new Handler and forwards each one as a
 * LocationInfo to the LocationListener2. start() connects the tracker, requests updates and
 * installs the update listener, and initSubscriptions() disconnects the tracker and drops the
 * presenter's subscriptions. Whether updates stop after a fix depends on the forceLocate argument
 * and the stored token.
 */
package com.obvolio.radar.tv.service.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.geo.listener.LocationUpdateListener;
import com.obvolio.radar.tv.service.location.client.LocationTracker;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

public class GoogleLocationPresenter extends BasePresenter {
    private LocationTracker locationClient;
    private LocationListener2 listener;

    public GoogleLocationPresenter(Context context, LocationListener2 listener) {
        this.listener = listener;
        locationClient = new LocationTracker(context, new Handler());
    }

    public void start(boolean forceLocate) {
        locationClient.connect();
        locationClient.requestLocationUpdates();
        locationClient.setLocationListener(new LocationUpdateListener() {
            @Override
            public void onLocationUpdate(Location location) {
                LogUtil.debug("debug_log", "GoogleLocationPresent -->this 定位成功 = latitude = " + location.getLatitude() + " mLocationView = " + listener);
                LocationInfo information = new LocationInfo();
                information.setLatitude(location.getLatitude());
                information.setLongitude(location.getLongitude());
                // Keeps the fix's own timestamp, unlike the Baidu path, which stamps the time the
                // fix was received.
                information.setTime(location.getTime());
                listener.onLocation(information);
                LogUtil.debug("debug_log", "GoogleLocationPresent --> this   mLocationView= " + listener);
                String token = PrefsUtil.getString(App.getAppContext(), "token");
                // Forced locating or an empty or missing "token" preference makes the request
                // one-shot: updates stop after the first fix, but only if the API client exists
                // and is connected.
                if (forceLocate || TextUtils.isEmpty(token)) {
                    if (locationClient.getApiClient() != null && locationClient.getApiClient().isConnected()) {
                        locationClient.stopUpdates();
                    }
                }
            }
        });
    }

    /**
     * Stops the location work begun by start(); LocationService calls it when the Google path was
     * chosen.
     */
    public void initSubscriptions() {
        locationClient.disconnect();
        unsubscribeAll();
    }
}
