/*
 * Resolves a Location to address data delivered to a LocationReceiver, and is Destroyable for
 * teardown.
 */
package com.obvolio.radar.tv.service.geo.address;

import android.location.Location;

import com.obvolio.radar.tv.service.base.Destroyable;
import com.obvolio.radar.tv.service.geo.listener.LocationReceiver;

public abstract interface AddressRequester
  extends Destroyable
{
  public abstract void requestAddress(Location location, LocationReceiver callback);
}
