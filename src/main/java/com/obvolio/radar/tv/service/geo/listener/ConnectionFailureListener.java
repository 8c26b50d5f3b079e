/*
 * Receives the ConnectionResult that LocationTracker forwards when its Google API client fails to
 * connect.
 */
package com.obvolio.radar.tv.service.geo.listener;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionFailureListener {
	public void onConnectionFailure(ConnectionResult result);
}
