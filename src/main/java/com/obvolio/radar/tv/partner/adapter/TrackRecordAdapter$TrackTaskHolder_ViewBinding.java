/*
 * Finds the task row's icon, three texts, two background views and two spacer views by id in
 * source and stores them on a TrackRecordAdapter.TrackTaskHolder; unbind nulls every field and
 * detaches the holder, so it can run only once.
 */
package com.obvolio.radar.tv.partner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class TrackRecordAdapter$TrackTaskHolder_ViewBinding implements Unbinder {
  private TrackRecordAdapter.TrackTaskHolder target;

  public TrackRecordAdapter$TrackTaskHolder_ViewBinding(TrackRecordAdapter.TrackTaskHolder target,
      View source) {
    this.target = target;

    // Typed lookups throw if a view is missing or has another class; the four plain View lookups
    // below only require the id to exist.
    target.ivMarkIcon = Utils.findRequiredViewAsType(source, R.id.iv_mark_icon, "field 'ivMarkIcon'", ImageView.class);
    target.tvTaskTitle = Utils.findRequiredViewAsType(source, R.id.tv_task_title, "field 'tvTaskTitle'", TextView.class);
    target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tvPoint'", TextView.class);
    target.tvTaskDate = Utils.findRequiredViewAsType(source, R.id.tv_task_date, "field 'tvTaskDate'", TextView.class);
    target.normalBackground = Utils.findRequiredView(source, R.id.v_normal_background, "field 'normalBackground'");
    target.bottomBackground = Utils.findRequiredView(source, R.id.v_bottom_background, "field 'bottomBackground'");
    target.bottomSpaceHolder = Utils.findRequiredView(source, R.id.space_holder_bottom, "field 'bottomSpaceHolder'");
    target.normalSpaceHolder = Utils.findRequiredView(source, R.id.space_holder_normal, "field 'normalSpaceHolder'");
  }

  @Override
  public void unbind() {
    TrackRecordAdapter.TrackTaskHolder target = this.target;
    // Clearing target first makes any later unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled fields leave the holder without view references.
    target.ivMarkIcon = null;
    target.tvTaskTitle = null;
    target.tvPoint = null;
    target.tvTaskDate = null;
    target.normalBackground = null;
    target.bottomBackground = null;
    target.bottomSpaceHolder = null;
    target.normalSpaceHolder = null;
  }
}
