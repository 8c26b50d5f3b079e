/*
 * Receives either a resolved LocationInfo or an error string; LocationMessenger turns each into a
 * handler message.
 */
package com.obvolio.radar.tv.service.geo.listener;

import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;

public interface LocationReceiver {
	public void onLocationInfo(LocationInfo info);

	public void onErrorMessage(String error);
}
