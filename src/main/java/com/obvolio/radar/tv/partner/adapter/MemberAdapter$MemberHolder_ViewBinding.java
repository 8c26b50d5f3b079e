/*
 * Connects a MemberAdapter.MemberHolder to its row layout: the constructor finds each view by id
 * in source and stores it in the holder's field, and unbind clears those fields again. The
 * holder's view fields are usable only between these two calls, and unbind may run once per
 * binding.
 */
package com.obvolio.radar.tv.partner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class MemberAdapter$MemberHolder_ViewBinding implements Unbinder {
  private MemberAdapter.MemberHolder target;

  /**
   * Each lookup fails with an exception naming the field when the id is absent from the layout or,
   * for typed lookups, when the view has another class, so a layout change breaks binding at once.
   */
  public MemberAdapter$MemberHolder_ViewBinding(MemberAdapter.MemberHolder target, View source) {
    this.target = target;

    target.mIvActiveMark = Utils.findRequiredViewAsType(source, R.id.iv_active_mark, "field 'mIvActiveMark'", ImageView.class);
    target.mIvPortrait = Utils.findRequiredViewAsType(source, R.id.iv_portrait, "field 'mIvPortrait'", ImageView.class);
    target.mIvStreamerLevel = Utils.findRequiredViewAsType(source, R.id.iv_streamer_level, "field 'mIvStreamerLevel'", ImageView.class);
    target.mIvWatcherLevel = Utils.findRequiredViewAsType(source, R.id.iv_watcher_level, "field 'mIvWatcherLevel'", ImageView.class);
    target.mTvMemberName = Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'mTvMemberName'", TextView.class);
    target.mTvMemberPoint = Utils.findRequiredViewAsType(source, R.id.tv_member_point, "field 'mTvMemberPoint'", TextView.class);
    target.mTvMemberPointClaim = Utils.findRequiredViewAsType(source, R.id.tv_member_point2, "field 'mTvMemberPointClaim'", TextView.class);
    target.mTvMemberPointAnim = Utils.findRequiredViewAsType(source, R.id.tv_member_point_anim, "field 'mTvMemberPointAnim'", TextView.class);
    target.mTvClaimPoint = Utils.findRequiredViewAsType(source, R.id.tv_claim_point, "field 'mTvClaimPoint'", TextView.class);
    // These two are found as plain View, with no type check.
    target.viewClaimAnimView = Utils.findRequiredView(source, R.id.rl_claim_anim, "field 'viewClaimAnimView'");
    target.llClaimTop = Utils.findRequiredView(source, R.id.ll_claim_top, "field 'llClaimTop'");
  }

  @Override
  public void unbind() {
    MemberAdapter.MemberHolder target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the holder drop its references to the views.
    target.mIvActiveMark = null;
    target.mIvPortrait = null;
    target.mIvStreamerLevel = null;
    target.mIvWatcherLevel = null;
    target.mTvMemberName = null;
    target.mTvMemberPoint = null;
    target.mTvMemberPointClaim = null;
    target.mTvMemberPointAnim = null;
    target.mTvClaimPoint = null;
    target.viewClaimAnimView = null;
    target.llClaimTop = null;
  }
}
