/*
 * ButterKnife binder that looks up the three cover ImageViews by id and assigns them to
 * FlowVideoCover's fields, and clears them again on unbind.
 */
package com.obvolio.radar.tv.flow.image;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class FlowVideoCover_ViewBinding implements Unbinder {
  private FlowVideoCover target;

  public FlowVideoCover_ViewBinding(FlowVideoCover target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not an ImageView, so the
    // layout must contain all three ids.
    target.ivBlurCover = Utils.findRequiredViewAsType(source, R.id.blur_cover, "field 'ivBlurCover'", ImageView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'ivCover'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.play, "field 'ivPlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    FlowVideoCover target = this.target;
    // A second unbind throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBlurCover = null;
    target.ivCover = null;
    target.ivPlay = null;
  }
}
