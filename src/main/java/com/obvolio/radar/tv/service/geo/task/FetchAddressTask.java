/*
 * Each run reports at most one outcome to the LocationReceiver: location info, a
 * service-unavailable message or a no-address message. A null location or a null callback means
 * nothing is reported.
 */
package com.obvolio.radar.tv.service.geo.task;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.geo.listener.LocationReceiver;
import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * Background thread that reverse-geocodes one location with a US-locale Geocoder and hands the
 * first match to the callback as a LocationInfo, or the error text when there is none.
 */
public class FetchAddressTask
  extends StoppableThread
{
  private Context appContext;
  private LocationReceiver callback;
  private Location location;
  
  public FetchAddressTask(Context context, Location location, LocationReceiver callback)
  {
    // Only the application context is kept, so the thread does not hold on to an Activity.
    this.appContext = context.getApplicationContext();
    this.location = location;
    this.callback = callback;
  }
  
  public void run()
  {
    super.run();
    LogUtil.debug("debug_log", "FetchAddressTask--> " + "根据经纬度 获取 详细地理位置");
    // Passing Locale.US asks the Geocoder for results in US English whatever the device locale is.
    Geocoder geocoder = new Geocoder(this.appContext, Locale.US);
    // A null location returns here, before any lookup or callback.
    if (this.location == null) {
      return;
    }
    List<Address> addresses = null;
    Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_LOCALTION_SUCCESS");
    String errorMessage;
    try
    {
      // At most one result is requested, so only addresses.get(0) is ever read.
      addresses = geocoder.getFromLocation(this.location.getLatitude(), this.location.getLongitude(), 1);
      // The empty string marks that no exception occurred, which the no-address check below relies
      // on.
      errorMessage = "";
    }
    catch (Exception e)
    {
      // On failure addresses stays null. The non-empty message then stops the no-address branch
      // below from reporting a second error.
      errorMessage = this.appContext.getString(R.string.service_not_available);
      intent.putExtra("location_error", errorMessage);
      if (this.callback != null)
      {
        this.callback.onErrorMessage(errorMessage);
      }
    }
    // A null list and an empty list both fall through to the no-address case.
    if ((addresses != null) && (addresses.size() != 0))
    {
      LogUtil.debug("debug_log", "FetchAddressTask-->" + "获取到 位置信息");
      Address address = addresses.get(0);
      String countryCode = address.getCountryCode();
      String countryName = address.getCountryName();
      String admin = address.getAdminArea();
      String city = address.getLocality();
      LogUtil.debug("debug_log", "FetchAddressTask--> 获取到城市信息 = " + city);
      LocationInfo info = new LocationInfo();
      // The area comes from the admin area and the city from the locality. Any of the four values
      // may be null when the Geocoder lacks it.
      info.setArea(admin);
      info.setCity(city);
      info.setCountryCode(countryCode);
      info.setCountryName(countryName);
      if (this.callback != null)
      {
        this.callback.onLocationInfo(info);
      }
    }
    else if (errorMessage.isEmpty())
    {
      // Reached only when the lookup succeeded but found nothing, because an exception has already
      // set a non-empty message.
      errorMessage = this.appContext.getString(R.string.no_address_found);
      intent.putExtra("location_error", errorMessage);
      LogUtil.error("debug_log", "FetchAddressTask-->" + "errorMessage=" + errorMessage);
      if (this.callback != null)
      {
        this.callback.onErrorMessage(errorMessage);
      }
    }
  }
}
