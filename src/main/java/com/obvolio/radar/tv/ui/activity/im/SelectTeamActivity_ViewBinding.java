/*
 * Binds SelectTeamActivity's recycler_view into its recyclerView field when ButterKnife.bind runs;
 * unbind nulls that field and the target and throws IllegalStateException if called twice.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class SelectTeamActivity_ViewBinding implements Unbinder {
  private SelectTeamActivity target;

  public SelectTeamActivity_ViewBinding(SelectTeamActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectTeamActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
