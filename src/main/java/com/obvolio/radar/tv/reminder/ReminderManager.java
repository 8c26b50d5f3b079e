package com.obvolio.radar.tv.reminder;

import android.content.Context;

import com.obvolio.radar.tv.nearby.presenter.NearbyManagerImpl;
import com.obvolio.radar.tv.nearby.view.NearbyView;

/**
 * Thin wrapper over one NearbyManagerImpl. Every method does nothing until setCallback has run.
 */
public class ReminderManager {
  private NearbyManagerImpl worker;

  /**
   * Each call replaces the worker, and the previous worker is not destroyed here.
   */
  public ReminderManager setCallback(NearbyView nearbyView) {
    worker = new NearbyManagerImpl(nearbyView);
    return this;
  }

  public void show(Context context, String lat, int duration) {
    if (worker != null) {
      worker.setPaused(false);
      worker.loadNearby(context, lat, duration);
    }
  }

  public void schedule(Context context, String lat, int duration) {
    if (worker != null) worker.loadNearbyMore(context, lat, duration);
  }

  /**
   * start pauses the worker, while show unpauses it before loading.
   */
  public void start() {
    if (worker != null) worker.setPaused(true);
  }

  public void cancel() {
    if (worker != null) worker.destroy();
  }
}
