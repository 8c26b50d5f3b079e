/*
 * Resolves addresses by starting one FetchAddressTask thread per request and keeps only the latest
 * task referenced.
 */
package com.obvolio.radar.tv.service.geo.address;

import android.content.Context;
import android.location.Location;

import com.obvolio.radar.tv.service.geo.listener.LocationReceiver;
import com.obvolio.radar.tv.service.geo.task.FetchAddressTask;

public class GeocodeAddressRequester
  implements AddressRequester
{
  private FetchAddressTask currentTask;
  private Context context;
  
  public GeocodeAddressRequester(Context context)
  {
    this.context = context;
  }
  
  public void destroy()
  {
    if (this.currentTask != null)
    {
      this.currentTask.setRunning(false);
      this.currentTask = null;
    }
  }
  
  public void requestAddress(Location location, LocationReceiver callback)
  {
    // An earlier task is sent setRunning(false) before the new one starts; destroy does the same
    // without starting another.
    if (this.currentTask != null)
    {
      this.currentTask.setRunning(false);
      this.currentTask = null;
    }
    this.currentTask = new FetchAddressTask(this.context, location, callback);
    this.currentTask.start();
  }
}
