/*
 * Receives each Location that LocationTracker accepts from fused location updates.
 */
package com.obvolio.radar.tv.service.geo.listener;

import android.location.Location;

public interface LocationUpdateListener {
	public void onLocationUpdate(Location location);
}
