/*
 * Wraps a LocationCallback so that registering the wrapper with a location client does not by
 * itself keep the wrapped callback reachable.
 */
package com.obvolio.radar.tv.service.location.client;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.lang.ref.WeakReference;

// Forwards results to a callback that is only weakly referenced
public class WeakLocationCallback extends LocationCallback {

    private final WeakReference<LocationCallback> callbackRef;

    public WeakLocationCallback(LocationCallback callback) {
        callbackRef = new WeakReference<LocationCallback>(callback);
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // get() returns null once the wrapped callback has been garbage collected, and every
        // result after that is silently dropped.
        LocationCallback callback = callbackRef.get();
        if(callback == null) {
            return;
        }
        callback.onLocationResult(locationResult);
    }
}
