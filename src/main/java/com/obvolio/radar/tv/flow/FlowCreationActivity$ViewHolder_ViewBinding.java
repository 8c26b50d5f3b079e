/*
 * Binds and unbinds the tag TextView of FlowCreationActivity.ViewHolder: the constructor finds
 * R.id.tv_hash_tag in the item view and assigns it, and unbind() sets it back to null.
 */
package com.obvolio.radar.tv.flow;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvolio.livestreaming.R;

public class FlowCreationActivity$ViewHolder_ViewBinding implements Unbinder {
  private FlowCreationActivity.ViewHolder target;

  public FlowCreationActivity$ViewHolder_ViewBinding(FlowCreationActivity.ViewHolder target, View source) {
    this.target = target;

    target.tag = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_hash_tag, "field 'tag'", TextView.class);
  }

  @Override
  public void unbind() {
    FlowCreationActivity.ViewHolder target = this.target;
    // A second unbind() fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tag = null;
  }
}
