/*
 * ButterKnife binding for TrackRecordActivity. The constructor finds a RecyclerView, a Toolbar and
 * a TextView by id and stores them on the target. It wires no listeners, so unbind only nulls
 * those three fields, once.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class TrackRecordActivity_ViewBinding implements Unbinder {
  private TrackRecordActivity target;

  public TrackRecordActivity_ViewBinding(TrackRecordActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source view or the view has another type,
    // naming the quoted field.
    target.rvMembers = Utils.findRequiredViewAsType(source, R.id.rv_members, "field 'rvMembers'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TrackRecordActivity target = this.target;
    // Guards against a second unbind. The local copy lets the fields be cleared after this.target
    // is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMembers = null;
    target.mToolbar = null;
    target.tvTitle = null;
  }
}
