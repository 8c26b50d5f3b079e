/*
 * Binds the date TextView of a TrackRecordAdapter.TrackDateHolder from its layout and clears it on
 * unbind, which throws if called a second time.
 */
package com.obvolio.radar.tv.partner.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class TrackRecordAdapter$TrackDateHolder_ViewBinding implements Unbinder {
  private TrackRecordAdapter.TrackDateHolder target;

  public TrackRecordAdapter$TrackDateHolder_ViewBinding(TrackRecordAdapter.TrackDateHolder target,
      View source) {
    this.target = target;

    // Fails with an exception if tv_date is missing or is not a TextView.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    TrackRecordAdapter.TrackDateHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
  }
}
