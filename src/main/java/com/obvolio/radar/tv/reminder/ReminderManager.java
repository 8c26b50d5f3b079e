/*
 * Forwards nearby-loading calls to a NearbyManagerImpl created by setCallback. Until setCallback
 * has run, every call is skipped, because each call checks that the worker exists.
 */
package com.obvolio.radar.tv.reminder;

import android.content.Context;

import com.obvolio.radar.tv.nearby.presenter.NearbyManagerImpl;
import com.obvolio.radar.tv.nearby.view.NearbyView;

public class ReminderManager {
  private NearbyManagerImpl worker;

  public ReminderManager setCallback(NearbyView nearbyView) {
    // Each call creates a new worker bound to the given view; returning this allows chained calls.
    worker = new NearbyManagerImpl(nearbyView);
    return this;
  }

  public void loadNearby(Context context, String url, int page) {
    if (worker != null) {
      worker.setPaused(false);
      worker.loadNearby(context, url, page);
    }
  }

  public void loadNearbyMore(Context context, String lastCursor, int page) {
    // Unlike loadNearby, this leaves the paused flag unchanged.
    if (worker != null) worker.loadNearbyMore(context, lastCursor, page);
  }

  /**
   * pause stops the worker, while loadNearby unpauses it before loading.
   */
  public void pause() {
    if (worker != null) worker.setPaused(true);
  }

  public void destroy() {
    if (worker != null) worker.destroy();
  }
}
