/*
 * Fills the avatar, role, name and desc fields of RvTeamMemberAdapter.ViewHolder from the row view
 * through ButterKnife; each lookup fails if its id is missing or has the wrong type. unbind nulls
 * those four fields and the target, so it may be called only once.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class RvTeamMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RvTeamMemberAdapter.ViewHolder target;

  public RvTeamMemberAdapter$ViewHolder_ViewBinding(RvTeamMemberAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // desc is bound from contacts_item_desc, so the member row layout must contain that id.
    target.desc = Utils.findRequiredViewAsType(source, R.id.contacts_item_desc, "field 'desc'", TextView.class);
  }

  @Override
  public void unbind() {
    RvTeamMemberAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvRole = null;
    target.tvName = null;
    target.desc = null;
  }
}
