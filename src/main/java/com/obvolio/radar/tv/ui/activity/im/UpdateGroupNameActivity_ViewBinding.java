/*
 * Finds the group-name edit box by id in the given view and assigns it to the activity; unbind
 * clears the field and throws if it is called again.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class UpdateGroupNameActivity_ViewBinding implements Unbinder {
  private UpdateGroupNameActivity target;

  public UpdateGroupNameActivity_ViewBinding(UpdateGroupNameActivity target, View source) {
    this.target = target;

    // The required lookup throws if et_group_name is missing or is not an EditText.
    target.etGroupName = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'etGroupName'", EditText.class);
  }

  @Override
  public void unbind() {
    UpdateGroupNameActivity target = this.target;
    // Throws on a second unbind, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etGroupName = null;
  }
}
