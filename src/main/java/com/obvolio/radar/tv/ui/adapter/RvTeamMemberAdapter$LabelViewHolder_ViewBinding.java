/*
 * Binds the tv_label view into RvTeamMemberAdapter.LabelViewHolder's tvLabel field through
 * ButterKnife, failing if the view is missing or is not a TextView; unbind clears the field and
 * may run only once.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class RvTeamMemberAdapter$LabelViewHolder_ViewBinding implements Unbinder {
  private RvTeamMemberAdapter.LabelViewHolder target;

  public RvTeamMemberAdapter$LabelViewHolder_ViewBinding(RvTeamMemberAdapter.LabelViewHolder target,
      View source) {
    this.target = target;

    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    RvTeamMemberAdapter.LabelViewHolder target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLabel = null;
  }
}
