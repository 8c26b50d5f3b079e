/*
 * Connects UpdateGroupDescActivity's description field to its layout view and clears that link
 * again on unbind.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class UpdateGroupDescActivity_ViewBinding implements Unbinder {
  private UpdateGroupDescActivity target;

  public UpdateGroupDescActivity_ViewBinding(UpdateGroupDescActivity target, View source) {
    this.target = target;

    // Fails with an error naming the field if the layout has no EditText with this id.
    target.etGroupDesc = Utils.findRequiredViewAsType(source, R.id.et_group_desc, "field 'etGroupDesc'", EditText.class);
  }

  @Override
  public void unbind() {
    UpdateGroupDescActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etGroupDesc = null;
  }
}
