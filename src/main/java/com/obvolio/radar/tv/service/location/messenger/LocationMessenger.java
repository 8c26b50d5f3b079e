/*
 * Bridges raw locations to a Handler: updateLocation asks a GeocodeAddressRequester for an
 * address, and its LocationReceiver posts the outcome as a Message. Success is posted as what 351
 * with the LocationInfo, and errors as what -351 with the error text.
 */
package com.obvolio.radar.tv.service.location.messenger;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.service.base.HandlerHolder;
import com.obvolio.radar.tv.service.geo.address.AddressRequester;
import com.obvolio.radar.tv.service.geo.address.GeocodeAddressRequester;
import com.obvolio.radar.tv.service.geo.listener.LocationReceiver;
import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;

public class LocationMessenger extends HandlerHolder {

	private AddressRequester locator;

	LocationReceiver listener = new LocationReceiver() {

		@Override
		public void onLocationInfo(LocationInfo locationInfo) {
			// Messages go to the handler returned by getHandler(), so results are delivered on
			// that handler's thread, not on the geocoder's thread.
			Message msg = getHandler().obtainMessage(
					351, locationInfo);
			msg.sendToTarget();
		}

		@Override
		public void onErrorMessage(String informMessage) {
			Message msg = getHandler().obtainMessage(
					-351, informMessage);
			msg.sendToTarget();
		}
	};

	public LocationMessenger(Context context, Handler handler) {
		super(context, handler);
		locator = new GeocodeAddressRequester(context);
	}

	public void updateLocation(Location location) {
		if (locator != null) {
			locator.requestAddress(location, listener);
		}
	}

	/**
	 * Ends geocoding by destroying the requester created in the constructor.
	 */
	public void release() {
		if (locator != null) {
			locator.destroy();
		}
	}

}
