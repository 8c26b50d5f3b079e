/*
 * Wraps a GoogleApiClient to deliver fused location updates through small listener interfaces.
 * Builder wires a high-accuracy request, a settings check and default connection callbacks;
 * connect() starts the client, onConnected checks device location settings, and on SUCCESS
 * requestLocationIfPermitted checks permissions and registers the update listener. Results reach
 * LocationLoadedListener as code 1 with a Location, 2 when a permission is missing and no
 * PermissionRequiredListener is set, or 3 on settings or connection failure. The anonymous
 * callbacks share the helper's fields through the captured instance, and stopUpdates latches a
 * flag that turns later connect, startUpdates and stopUpdates calls into no-ops.
 */
package com.obvolio.radar.tv.flow.convert;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {

    private static final String TAG = "f";
    private Context context;
    /**
     * Set once by stopUpdates and never cleared, so a stopped helper cannot be reconnected;
     * stopAndDisconnect leaves it false.
     */
    private boolean stopped = false;
    private PermissionRequiredListener permissionListener;
    private LocationListener locationListener;
    private LocationLoadedListener locationLoadedListener;
    private GoogleApiClient apiClient;
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private SkipChecker checker;

    /**
     * Private so that instances come only from Builder.build, which sets the client, requests and
     * listeners.
     */
    private LocationHelper() {
    }

    /**
     * Disconnects only while connected or connecting, so calling it twice or before connect() does
     * nothing.
     */
    private void disconnectClient() {
        if (apiClient.isConnected() || apiClient.isConnecting()) {
            apiClient.disconnect();
        }
    }

    /**
     * Called from the settings SUCCESS callback and from startUpdates. Requests updates only when
     * the SkipChecker does not skip, both fine and coarse permissions are granted and the client
     * is connected; a missing permission is reported instead.
     */
    private void requestLocationIfPermitted() {
        if (checker != null && checker.shouldSkip()) {
            return;
        }
        int p1 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int p2 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> permissions = new ArrayList<>(2);
        if (p1 != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (p2 != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);


        //检查以下,保证其至少有一个不为空
        if (permissionListener == null && locationLoadedListener == null) {
            // Precondition: at least one listener must be set, otherwise missing permissions could
            // not be reported; this throws even when both permissions are granted.
            throw new NullPointerException("mOnPermissionRequiredListener and mLocationLoadedListener must not be null in the same time");
        }
        if (!permissions.isEmpty()) {
            // The permission listener takes precedence; the loaded listener gets code 2 only when
            // it is absent.
            if (permissionListener != null) {
                permissionListener.onPermissionsRequired(permissions);
            } else {
                if (locationLoadedListener != null) {
                    //默认处理
                    locationLoadedListener.onLocationLoaded(2, null);
                }
            }
            // Nothing is requested on this call; a later call after permissions are granted is
            // needed.
            return;
        }

        // Created once and kept, so stopUpdates can remove the same instance that was registered.
        if (locationListener == null) {
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (locationLoadedListener != null) {
                        locationLoadedListener.onLocationLoaded(1, location);
                    } else {
                        // With only a permission listener set, the earlier check passes but a
                        // delivered location reaches this throw.
                        throw new NullPointerException("mLocationLoadedListener must not be null when mLocationListener is null");
                    }
                    // 这个回调的运行线程不一定是主线程
                    Log.d(TAG, "onLocationChanged: thread " + Thread.currentThread().getName());
                }
            };
        }

        // When not yet connected nothing is requested here; the onConnected settings check calls
        // this again on SUCCESS.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, locationListener);
        }
    }

    /**
     * Disconnects without setting the stopped flag or removing updates, so connect() can still be
     * called later.
     */
    public void stopAndDisconnect() {
        disconnectClient();
    }

    /**
     * Acts only on a connected, not stopped client; before connection the request comes from the
     * onConnected path instead.
     */
    public void startUpdates() {
        if (stopped) {
            return;
        }
        if (apiClient.isConnected()) {
            requestLocationIfPermitted();
        }
    }

    /**
     * Removes the update listener while still connected, then disconnects; the flag set first
     * makes repeat calls no-ops.
     */
    public void stopUpdates() {
        if (stopped) {
            return;
        }
        stopped = true;
        if (locationListener != null) {
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locationListener);
            }
        }
        disconnectClient();
    }

    public void connect() {
        if (stopped) {
            return;
        }
        apiClient.connect();
    }

    public interface PermissionRequiredListener {
        void onPermissionsRequired(List<String> permissions);
    }

    public interface LocationLoadedListener {
        /**
         * @param code 1:成功 2:没有权限 3:未连接/位置服务已关闭/连接设备失败
         * @param loc  定位结果 未成功时为null
         */
        void onLocationLoaded(int code, Location loc);
    }

    public interface SkipChecker {
        // 返回true时跳过此次定位请求
        boolean shouldSkip();

        // 将链接暂停的错误码返回，让上游处理
        void onConnectionSuspended(int errCode);
    }

    /**
     * Collects options for LocationHelper; with no setter for connection callbacks or the failure
     * listener, build() installs its own defaults for both.
     */
    public static class Builder {
        private Context context;
        private PermissionRequiredListener permissionListener;
        private LocationListener locationListener;
        private LocationLoadedListener locationLoadedListener;
        private GoogleApiClient.ConnectionCallbacks connectionCallbacks;
        private GoogleApiClient.OnConnectionFailedListener connectionFailedListener;
        private LocationRequest locationRequest;
        private SkipChecker checker;
        private long intervalMs;
        private int requestCode;
        private boolean showResolution;

        /**
         * Defaults: resolution dialog shown, request code 101 for startResolutionForResult, and a
         * 1500 ms update interval.
         */
        public Builder(Context context) {
            this.showResolution = true;
            this.requestCode = 101;
            this.intervalMs = 1500;
            this.context = context;
        }

        public Builder setPermissionListener(PermissionRequiredListener l) {
            this.permissionListener = l;
            return this;
        }

        public Builder setShowResolution(boolean b) {
            this.showResolution = b;
            return this;
        }

        public Builder setLocationLoadedListener(LocationLoadedListener l) {
            this.locationLoadedListener = l;
            return this;
        }

        /**
         * Each call creates a new helper and a new GoogleApiClient; the client is not connected
         * until connect() is called.
         */
        public LocationHelper build() {
            LocationHelper helper = new LocationHelper();
            helper.permissionListener = permissionListener;
            helper.context = context;
            helper.checker = checker;

            // Interval and fastest interval are equal, so updates aim for and are capped at one
            // every 1500 ms by default.
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(intervalMs);
            locationRequest.setFastestInterval(intervalMs);
            helper.locationRequest = locationRequest;
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            helper.settingsRequest = builder.build();
            helper.locationListener = locationListener;
            helper.locationLoadedListener = locationLoadedListener;

            GoogleApiClient.Builder cBuilder = new GoogleApiClient.Builder(context).addApi(LocationServices.API);
            if (connectionCallbacks != null) {
                helper.connectionCallbacks = connectionCallbacks;
                cBuilder.addConnectionCallbacks(helper.connectionCallbacks);
            } else {
                // Default callbacks run the settings check each time the client connects and
                // forward suspensions to the SkipChecker.
                helper.connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        // The check compares the device's location settings against
                        // settingsRequest; its result arrives later in onResult.
                        PendingResult<LocationSettingsResult> pendingResult = LocationServices.SettingsApi.checkLocationSettings(helper.apiClient, helper.settingsRequest);

                        pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                            @Override
                            public void onResult(LocationSettingsResult result) {
                                final Status status = result.getStatus();

                                // Any other status code is reported as code 3 with a null
                                // location.
                                switch (status.getStatusCode()) {
                                    // Only this branch reaches requestLocationIfPermitted; every
                                    // other outcome ends with code 3 or a resolution dialog.
                                    case LocationSettingsStatusCodes.SUCCESS:
                                        //这时候可以调用fused location获取位置


                                        helper.requestLocationIfPermitted();
                                        break;

                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        //设备的位置设置不满足被请求的位置请求req的需要,但是这个可以通过显示一个对话框解决
                                        try {

                                            // The dialog needs an Activity; with a plain Context
                                            // or showResolution false the caller gets code 3
                                            // instead. startResolutionForResult delivers the
                                            // outcome to that Activity's onActivityResult under
                                            // requestCode.
                                            if (showResolution && helper.context instanceof Activity) {
                                                status.startResolutionForResult((Activity) helper.context, requestCode);
                                            } else {
                                                if (helper.locationLoadedListener != null) {
                                                    helper.locationLoadedListener.onLocationLoaded(3, null);
                                                }
                                            }
                                        } catch (Exception e) {
                                            // A failed dialog launch is logged and reported as
                                            // code 3, the same as an unresolvable setting.
                                            e.printStackTrace();
                                            if (helper.locationLoadedListener != null) {
                                                helper.locationLoadedListener.onLocationLoaded(3, null);
                                            }
                                        }
                                        break;

                                    default:
                                        if (helper.locationLoadedListener != null) {
                                            helper.locationLoadedListener.onLocationLoaded(3, null);
                                        }
                                        break;
                                }
                            }
                        });
                    }

                    // Suspensions are only forwarded to the SkipChecker when one is set; no
                    // location code is sent.
                    @Override
                    public void onConnectionSuspended(int i) {
                        if (helper.checker != null) {
                            helper.checker.onConnectionSuspended(i);
                        }
                    }

                };
                cBuilder.addConnectionCallbacks(helper.connectionCallbacks);
            }
            if (connectionFailedListener != null) {
                helper.connectionFailedListener = connectionFailedListener;
                cBuilder.addOnConnectionFailedListener(helper.connectionFailedListener);
            } else {
                // Default failure handling reports code 3; the ConnectionResult is not inspected
                // or resolved.
                helper.connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        if (helper.locationLoadedListener != null) {
                            helper.locationLoadedListener.onLocationLoaded(3, null);
                        }
                    }
                };
                cBuilder.addOnConnectionFailedListener(helper.connectionFailedListener);
            }
            helper.apiClient = cBuilder.build();
            return helper;
        }
    }
}
