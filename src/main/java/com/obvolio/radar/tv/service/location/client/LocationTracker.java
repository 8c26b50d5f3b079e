/*
 * Wraps Google Play services location for one caller: a GoogleApiClient tracks connection state,
 * while a FusedLocationProviderClient delivers high-accuracy fixes every five minutes. The
 * expected order is construct, set listeners, then connect(). A successful connection triggers a
 * location settings check, and updates are requested only if that check passes. Each delivered fix
 * is checked against location permission and passed to the LocationUpdateListener. Geocoding is a
 * separate path: reportLocation hands a fix to LocationMessenger, which posts the result to the
 * Handler given at construction, and disconnect() stops updates and detaches the listener.
 */
package com.obvolio.radar.tv.service.location.client;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.obvolio.radar.tv.service.geo.listener.ConnectionFailureListener;
import com.obvolio.radar.tv.service.geo.listener.LocationUpdateListener;
import com.obvolio.radar.tv.service.location.messenger.LocationMessenger;
import com.obvolio.radar.tv.util.LogUtil;

public class LocationTracker {

    private static final String logTag = "a";
    private LocationUpdateListener locationListener;
    private ConnectionFailureListener connectionFailureListener;
    private GoogleApiClient apiClient;
    private FusedLocationProviderClient fusedClient;
    private LocationRequest locationRequest;
    /**
     * 300000 ms is five minutes; initLocationClient uses it as both the normal and the fastest
     * interval, so fixes are not delivered more often than this.
     */
    private long updateInterval = 300000L; // milliseconds

    private LocationMessenger locationHelper;

    private Context context;
    /**
     * Built once in initLocationClient and turned into a request on every onConnected, so each
     * reconnect re-checks the settings against the same LocationRequest.
     */
    private LocationSettingsRequest.Builder settingsBuilder;

    public LocationTracker(Context context, Handler handler) {
        new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if(ContextCompat.checkSelfPermission(LocationTracker.this.context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(LocationTracker.this.context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        ){
                    return;
                }
                if (locationListener != null) {
                    locationListener.onLocationUpdate(location);
                }

                lastLocation = LocationServices.FusedLocationApi.getLastLocation(
                        apiClient);
                if(lastLocation!=null) {
                    LogUtil.debug("debug_log", logTag + " --> location.latitude = "
                            + location.getLatitude() + " --- lastLocation.latitude = " + lastLocation.getLatitude());
                }
            }
        };
        // initLocationClient takes the parameter because this.context is still null at this point;
        // nothing connects here, so callers must call connect() afterwards.
        initLocationClient(context);
        this.context = context;
        this.locationHelper = new LocationMessenger(context, handler);
    }

    private ConnectionCallbacks createConnectionCallbacks() {
        return new ConnectionCallbacks();
    }

    private ConnectionFailedListener createConnectionFailedListener() {
        return new ConnectionFailedListener();
    }

    /**
     * The same wrapper instance is passed to both requestLocationUpdates and
     * removeLocationUpdates, which is what lets the removal match the earlier registration.
     */
    private final WeakLocationCallback locationCallback = new WeakLocationCallback(new LocationCallback() {
        @Override
        public void onLocationResult(final LocationResult locationResult) {
            if(locationResult == null){
                return;
            }
            // Only the newest fix in the result batch is used; earlier fixes in the same batch are
            // dropped.
            Location location = locationResult.getLastLocation();
            if(location != null) {
                // The fix is dropped unless at least one of fine or coarse location permission is
                // granted at delivery time.
                if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        ){
                    return;
                }
                if (locationListener != null) {
                    locationListener.onLocationUpdate(location);
                }

                // Checked with isConnected because disconnect() takes the client down before
                // removing updates, so a late delivery can arrive while it is disconnected;
                // lastLocation is then null and only the debug log is skipped.
                lastLocation = apiClient.isConnected()
                        ? LocationServices.FusedLocationApi.getLastLocation(apiClient) : null;
                if(lastLocation!=null) {
                    LogUtil.debug("debug_log", logTag + " --> location.latitude = "
                            + location.getLatitude() + " --- lastLocation.latitude = " + lastLocation.getLatitude());
                }
            }
        }
    });



    private void removeLocationUpdates() {
        fusedClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Clearing locationListener last means any result still delivered after this call is dropped
     * instead of forwarded.
     */
    public void disconnect() {
        apiClient.disconnect();
        stopUpdates();
        locationListener = null;
    }

    public GoogleApiClient getApiClient() {
        return this.apiClient;
    }

    public void stopUpdates() {
        removeLocationUpdates();
    }

    private class ConnectionCallbacks implements
            GoogleApiClient.ConnectionCallbacks {

        @Override
        public void onConnected(Bundle arg0) {

            LogUtil.debug("debug_log", logTag + "-->Google Map Services 连接成功");
            // 检查当前位置信息
            Task<LocationSettingsResponse> task = LocationServices
                    .getSettingsClient(context).checkLocationSettings(
                            settingsBuilder.build());

            task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // The returned states are not inspected; any successful check leads straight
                    // to requesting updates.
                    locationSettingsResponse.getLocationSettingsStates();
                    requestLocationUpdates();
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Failures that are not resolvable are ignored, so no updates are requested
                    // until the next onConnected.
                    if (e instanceof ResolvableApiException) {
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            // The resolution dialog needs an Activity; with any other context,
                            // such as an application context, the failure is dropped without
                            // prompting the user.
                            if (context instanceof Activity) {
                                resolvable.startResolutionForResult((Activity) context, 223);
                            }
                        } catch (Exception sendEx) {
                            // Ignore the error.
                        }
                    }
                }
            });

        }

        @Override
        public void onConnectionSuspended(int arg0) {

            LogUtil.error("debug_log", logTag + "-->Google Map Services 暂停连接");
            // Reconnecting leads back to onConnected, which runs the settings check again and
            // registers updates again.
            apiClient.connect();
        }

    }

    private class ConnectionFailedListener implements
            GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // Without a ConnectionFailureListener the failure is only logged; set it before
            // connect() so the first failure is not missed.
            LogUtil.error("debug_log", logTag + "-->Google Map Services 连接失败");
            if (connectionFailureListener != null) {
                connectionFailureListener.onConnectionFailure(connectionResult);
            }

        }
    }

    /**
     * Either permission is enough. When the client is not connected the call returns without
     * registering anything, so calling this before onConnected has no effect.
     */
    public void requestLocationUpdates() {
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            return;
        }
        if (apiClient != null && apiClient.isConnected()) {
            fusedClient.requestLocationUpdates(locationRequest,
                    locationCallback, null);
        }

    }

    public void setConnectionFailureListener(ConnectionFailureListener listener) {
        this.connectionFailureListener = listener;
    }

    public void setLocationListener(LocationUpdateListener locListener) {
        this.locationListener = locListener;
    }

    /**
     * The GoogleApiClient is bound to the application context, while the fused client uses the
     * context passed in.
     */
    private void initLocationClient(Context context) {
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(updateInterval);
        locationRequest.setFastestInterval(updateInterval);
        apiClient = new GoogleApiClient.Builder(context.getApplicationContext()).addApi(
                LocationServices.API).addConnectionCallbacks(
                createConnectionCallbacks()).addOnConnectionFailedListener(
                createConnectionFailedListener()).build();
        LogUtil.debug("debug_log", logTag + " --> mGoogleApiClient = " + apiClient);

        settingsBuilder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        settingsBuilder.setAlwaysShow(true);
        fusedClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * Starts the asynchronous connection; the outcome arrives through ConnectionCallbacks or
     * ConnectionFailedListener.
     */
    public void connect() {
        this.apiClient.connect();
    }

    /**
     * Not tied to the update stream: a fix reaches LocationMessenger for geocoding only when a
     * caller passes it here, for example from its LocationUpdateListener.
     */
    public void reportLocation(Location location) {
        this.locationHelper.updateLocation(location);
    }

    /**
     * Written by the location callbacks and read only for their debug log line.
     */
    private Location lastLocation;
}
