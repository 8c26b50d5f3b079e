/*
 * Binds MemberFragment's view fields and click handlers to the views of an inflated layout, and
 * later releases them. The constructor looks up each view by resource id, assigns it to a fragment
 * field, and attaches debounced listeners that forward clicks on four views to handler methods on
 * the fragment. It keeps those four views in its own fields. unbind reverses this: it clears the
 * fragment's fields, then removes the listeners from the saved views. Construction comes first and
 * unbind may follow at most once, since a second unbind throws.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class MemberFragment_ViewBinding implements Unbinder {

  /**
   * The fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private MemberFragment target;

  /**
   * The claim-point view as found in the layout, kept so unbind can remove its click listener
   * without another lookup.
   */
  private View claimPointView;

  /**
   * These three views, like claimPointView, are kept only so unbind can detach their listeners;
   * none of them is assigned to a field of the fragment.
   */
  private View chatView;

  private View detailView;

  private View starterTaskView;

  /**
   * target is final because the anonymous click listeners below capture it. Every id must exist
   * under source; if a lookup fails, construction stops partway and the fields assigned before
   * that point stay set.
   */
  public MemberFragment_ViewBinding(final MemberFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType finds the view by id under source and casts it to the given class;
    // ButterKnife throws IllegalStateException naming the quoted field if the id is missing or the
    // view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.iv_portrait, "field 'ivPortrait'", ImageView.class);
    target.ivStreamerLevel = Utils.findRequiredViewAsType(source, R.id.iv_streamer_level, "field 'ivStreamerLevel'", ImageView.class);
    target.ivWatcherLevel = Utils.findRequiredViewAsType(source, R.id.iv_watcher_level, "field 'ivWatcherLevel'", ImageView.class);
    target.tvMemberName = Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'tvMemberName'", TextView.class);
    target.tvMemberPoint = Utils.findRequiredViewAsType(source, R.id.tv_member_point, "field 'tvMemberPoint'", TextView.class);
    target.tvJoinedDate = Utils.findRequiredViewAsType(source, R.id.tv_joined_date, "field 'tvJoinedDate'", TextView.class);
    target.tvLastLoginDate = Utils.findRequiredViewAsType(source, R.id.tv_last_login_date, "field 'tvLastLoginDate'", TextView.class);
    target.tvMemberPointInClaim = Utils.findRequiredViewAsType(source, R.id.tv_member_point_in_claim, "field 'tvMemberPointInClaim'", TextView.class);
    // The claim area's top layout and animation layout are bound like plain fields; no listeners
    // are attached to them here.
    target.mLlClaimTop = Utils.findRequiredViewAsType(source, R.id.ll_claim_top, "field 'mLlClaimTop'", LinearLayout.class);
    target.tvMemberPointAnim = Utils.findRequiredViewAsType(source, R.id.tv_member_point_anim, "field 'tvMemberPointAnim'", TextView.class);
    target.mRlClaimAnim = Utils.findRequiredViewAsType(source, R.id.rl_claim_anim, "field 'mRlClaimAnim'", RelativeLayout.class);
    // The claim view is both a field and a click target. It is found once as a plain View, cast
    // for the fragment field, and kept uncast for unbind. The description names both uses so an
    // error message covers either.
    View view = Utils.findRequiredView(source, R.id.tv_claim_point, "field 'tvClaimPoint' and method 'onClaimViewClick'");
    target.tvClaimPoint = Utils.castView(view, R.id.tv_claim_point, "field 'tvClaimPoint'", TextView.class);
    claimPointView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a rapid double tap reaches the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is not passed on, so onClaimViewClick takes no arguments.
        target.onClaimViewClick();
      }
    });
    // The starter task section binds a title, a ProgressBar and a point text for each of eight
    // tasks, always in this order: share, stream, profile, register, contact, create flow, login
    // and charge.
    target.tvStarterTaskProgress = Utils.findRequiredViewAsType(source, R.id.tv_starter_task_progress, "field 'tvStarterTaskProgress'", TextView.class);
    target.tvStarterTaskProgressTotal = Utils.findRequiredViewAsType(source, R.id.tv_starter_task_progress_total, "field 'tvStarterTaskProgressTotal'", TextView.class);
    target.ivStarterTaskCollapseIndicator = Utils.findRequiredViewAsType(source, R.id.iv_starter_collapse_indicator, "field 'ivStarterTaskCollapseIndicator'", ImageView.class);
    target.tvStarterShareTitle = Utils.findRequiredViewAsType(source, R.id.tv_starter_share_title, "field 'tvStarterShareTitle'", TextView.class);
    target.pbShare = Utils.findRequiredViewAsType(source, R.id.pb_share, "field 'pbShare'", ProgressBar.class);
    target.tvStarterSharePoint = Utils.findRequiredViewAsType(source, R.id.tv_starter_share_point, "field 'tvStarterSharePoint'", TextView.class);
    target.tvStarterStreamTitle = Utils.findRequiredViewAsType(source, R.id.tv_starter_stream_title, "field 'tvStarterStreamTitle'", TextView.class);
    target.pbStream = Utils.findRequiredViewAsType(source, R.id.pb_stream, "field 'pbStream'", ProgressBar.class);
    target.tvStarterStreamPoint = Utils.findRequiredViewAsType(source, R.id.tv_starter_stream_point, "field 'tvStarterStreamPoint'", TextView.class);
    target.tvStarterProfileTitle = Utils.findRequiredViewAsType(source, R.id.tv_starter_profile_title, "field 'tvStarterProfileTitle'", TextView.class);
    target.pbProfile = Utils.findRequiredViewAsType(source, R.id.pb_profile, "field 'pbProfile'", ProgressBar.class);
    target.tvStarterProfilePoint = Utils.findRequiredViewAsType(source, R.id.tv_starter_profile_point, "field 'tvStarterProfilePoint'", TextView.class);
    target.tvStarterRegisterTitle = Utils.findRequiredViewAsType(source, R.id.tv_starter_register_title, "field 'tvStarterRegisterTitle'", TextView.class);
    target.pbRegister = Utils.findRequiredViewAsType(source, R.id.pb_register, "field 'pbRegister'", ProgressBar.class);
    target.tvStarterRegisterPoint = Utils.findRequiredViewAsType(source, R.id.tv_starter_register_point, "field 'tvStarterRegisterPoint'", TextView.class);
    target.tvStarterContactTitle = Utils.findRequiredViewAsType(source, R.id.tv_starter_contact_title, "field 'tvStarterContactTitle'", TextView.class);
    target.pbContact = Utils.findRequiredViewAsType(source, R.id.pb_contact, "field 'pbContact'", ProgressBar.class);
    target.tvStarterContactPoint = Utils.findRequiredViewAsType(source, R.id.tv_starter_contact_point, "field 'tvStarterContactPoint'", TextView.class);
    target.tvStarterCreateFlowTitle = Utils.findRequiredViewAsType(source, R.id.tv_starter_create_flow_title, "field 'tvStarterCreateFlowTitle'", TextView.class);
    target.pbCreateFlow = Utils.findRequiredViewAsType(source, R.id.pb_create_flow, "field 'pbCreateFlow'", ProgressBar.class);
    target.tvStarterCreateFlowPoint = Utils.findRequiredViewAsType(source, R.id.tv_starter_create_flow_point, "field 'tvStarterCreateFlowPoint'", TextView.class);
    target.tvStarterLoginTitle = Utils.findRequiredViewAsType(source, R.id.tv_starter_login_title, "field 'tvStarterLoginTitle'", TextView.class);
    target.pbLogin = Utils.findRequiredViewAsType(source, R.id.pb_login, "field 'pbLogin'", ProgressBar.class);
    target.tvStarterLoginPoint = Utils.findRequiredViewAsType(source, R.id.tv_starter_login_point, "field 'tvStarterLoginPoint'", TextView.class);
    target.tvStarterChargeTitle = Utils.findRequiredViewAsType(source, R.id.tv_starter_charge_title, "field 'tvStarterChargeTitle'", TextView.class);
    target.pbCharge = Utils.findRequiredViewAsType(source, R.id.pb_charge, "field 'pbCharge'", ProgressBar.class);
    target.tvStarterChargePoint = Utils.findRequiredViewAsType(source, R.id.tv_starter_charge_point, "field 'tvStarterChargePoint'", TextView.class);
    // Progress texts for the same eight tasks, in the same order as the title rows above.
    target.tvShareProgress = Utils.findRequiredViewAsType(source, R.id.tv_share_progress_text, "field 'tvShareProgress'", TextView.class);
    target.tvStreamProgress = Utils.findRequiredViewAsType(source, R.id.tv_stream_progress_text, "field 'tvStreamProgress'", TextView.class);
    target.tvProfileProgress = Utils.findRequiredViewAsType(source, R.id.tv_profile_progress_text, "field 'tvProfileProgress'", TextView.class);
    target.tvRegisterProgress = Utils.findRequiredViewAsType(source, R.id.tv_register_progress_text, "field 'tvRegisterProgress'", TextView.class);
    target.tvContactProgress = Utils.findRequiredViewAsType(source, R.id.tv_contact_progress_text, "field 'tvContactProgress'", TextView.class);
    target.tvCreateFlowProgress = Utils.findRequiredViewAsType(source, R.id.tv_create_flow_progress_text, "field 'tvCreateFlowProgress'", TextView.class);
    target.tvLoginProgress = Utils.findRequiredViewAsType(source, R.id.tv_login_progress_text, "field 'tvLoginProgress'", TextView.class);
    target.tvChargeProgress = Utils.findRequiredViewAsType(source, R.id.tv_charge_progress_text, "field 'tvChargeProgress'", TextView.class);
    // Three level tracks follow in the order streamer, consume, partner. Each has a current-level
    // text, a ProgressBar and a point text. The lines after them add a second current-level text,
    // a next-level text and a progress text, in the same track order.
    target.tvStreamerLevelCurrent = Utils.findRequiredViewAsType(source, R.id.tv_streamer_level_current, "field 'tvStreamerLevelCurrent'", TextView.class);
    target.pbStreamerLevel = Utils.findRequiredViewAsType(source, R.id.pb_streamer_level, "field 'pbStreamerLevel'", ProgressBar.class);
    target.tvStreamerLevelPoint = Utils.findRequiredViewAsType(source, R.id.tv_streamer_level_point, "field 'tvStreamerLevelPoint'", TextView.class);
    target.tvConsumeLevelCurrent = Utils.findRequiredViewAsType(source, R.id.tv_consume_level_current, "field 'tvConsumeLevelCurrent'", TextView.class);
    target.pbConsumeLevel = Utils.findRequiredViewAsType(source, R.id.pb_consume_level, "field 'pbConsumeLevel'", ProgressBar.class);
    target.tvConsumeLevelPoint = Utils.findRequiredViewAsType(source, R.id.tv_consume_level_point, "field 'tvConsumeLevelPoint'", TextView.class);
    target.tvPartnerLevelCurrent = Utils.findRequiredViewAsType(source, R.id.tv_partner_level_current, "field 'tvPartnerLevelCurrent'", TextView.class);
    target.pbPartnerLevel = Utils.findRequiredViewAsType(source, R.id.pb_partner_level, "field 'pbPartnerLevel'", ProgressBar.class);
    target.tvPartnerLevelPoint = Utils.findRequiredViewAsType(source, R.id.tv_partner_level_point, "field 'tvPartnerLevelPoint'", TextView.class);
    target.tvStreamerLevelCurrent2 = Utils.findRequiredViewAsType(source, R.id.tv_streamer_level_current2, "field 'tvStreamerLevelCurrent2'", TextView.class);
    target.tvStreamerLevelNext = Utils.findRequiredViewAsType(source, R.id.tv_streamer_level_next, "field 'tvStreamerLevelNext'", TextView.class);
    target.tvConsumeLevelCurrent2 = Utils.findRequiredViewAsType(source, R.id.tv_consume_level_current2, "field 'tvConsumeLevelCurrent2'", TextView.class);
    target.tvConsumeLevelNext = Utils.findRequiredViewAsType(source, R.id.tv_consume_level_next, "field 'tvConsumeLevelNext'", TextView.class);
    target.tvPartnerLevelCurrent2 = Utils.findRequiredViewAsType(source, R.id.tv_partner_level_current2, "field 'tvPartnerLevelCurrent2'", TextView.class);
    target.tvPartnerLevelNext = Utils.findRequiredViewAsType(source, R.id.tv_partner_level_next, "field 'tvPartnerLevelNext'", TextView.class);
    target.tvStreamerLevelProgress = Utils.findRequiredViewAsType(source, R.id.tv_streamer_level_progress_text, "field 'tvStreamerLevelProgress'", TextView.class);
    target.tvConsumeLevelProgress = Utils.findRequiredViewAsType(source, R.id.tv_consume_level_progress_text, "field 'tvConsumeLevelProgress'", TextView.class);
    target.tvPartnerLevelProgress = Utils.findRequiredViewAsType(source, R.id.tv_partner_level_progress_text, "field 'tvPartnerLevelProgress'", TextView.class);
    // starterSubTask is bound as a plain View with no type cast, so any view type under that id is
    // accepted.
    target.starterSubTask = Utils.findRequiredView(source, R.id.cv_layout_starter_sub_task, "field 'starterSubTask'");
    target.llStarterTask = Utils.findRequiredViewAsType(source, R.id.ll_starter_task, "field 'llStarterTask'", LinearLayout.class);
    // From here the view variable is reused for views that only carry click handlers. Their
    // descriptions name just the method, and none of them is stored on the fragment.
    view = Utils.findRequiredView(source, R.id.iv_chat, "method 'onChatViewClick'");
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChatViewClick();
      }
    });
    // Clicks on the detail view go to onRecordViewClick, so the handler name does not match the
    // view id.
    view = Utils.findRequiredView(source, R.id.iv_detail, "method 'onRecordViewClick'");
    detailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRecordViewClick();
      }
    });
    // The whole main starter task card forwards clicks to onMainStarterTaskClick. The collapse
    // indicator bound above is a separate view and gets no listener of its own.
    view = Utils.findRequiredView(source, R.id.cv_layout_main_starter_task, "method 'onMainStarterTaskClick'");
    starterTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainStarterTaskClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the rest of unbind keep clearing the fragment's fields after this.target
    // has already been set to null.
    MemberFragment target = this.target;
    // A second call finds target null and throws, so each binding may be unbound at most once.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling every bound field stops the fragment from holding views after its hierarchy is gone;
    // fragment code that reads these fields after unbind will see null.
    target.mToolbar = null;
    target.tvTitle = null;
    target.ivPortrait = null;
    target.ivStreamerLevel = null;
    target.ivWatcherLevel = null;
    target.tvMemberName = null;
    target.tvMemberPoint = null;
    target.tvJoinedDate = null;
    target.tvLastLoginDate = null;
    target.tvMemberPointInClaim = null;
    target.mLlClaimTop = null;
    target.tvMemberPointAnim = null;
    target.mRlClaimAnim = null;
    target.tvClaimPoint = null;
    target.tvStarterTaskProgress = null;
    target.tvStarterTaskProgressTotal = null;
    target.ivStarterTaskCollapseIndicator = null;
    target.tvStarterShareTitle = null;
    target.pbShare = null;
    target.tvStarterSharePoint = null;
    target.tvStarterStreamTitle = null;
    target.pbStream = null;
    target.tvStarterStreamPoint = null;
    target.tvStarterProfileTitle = null;
    target.pbProfile = null;
    target.tvStarterProfilePoint = null;
    target.tvStarterRegisterTitle = null;
    target.pbRegister = null;
    target.tvStarterRegisterPoint = null;
    target.tvStarterContactTitle = null;
    target.pbContact = null;
    target.tvStarterContactPoint = null;
    target.tvStarterCreateFlowTitle = null;
    target.pbCreateFlow = null;
    target.tvStarterCreateFlowPoint = null;
    target.tvStarterLoginTitle = null;
    target.pbLogin = null;
    target.tvStarterLoginPoint = null;
    target.tvStarterChargeTitle = null;
    target.pbCharge = null;
    target.tvStarterChargePoint = null;
    target.tvShareProgress = null;
    target.tvStreamProgress = null;
    target.tvProfileProgress = null;
    target.tvRegisterProgress = null;
    target.tvContactProgress = null;
    target.tvCreateFlowProgress = null;
    target.tvLoginProgress = null;
    target.tvChargeProgress = null;
    target.tvStreamerLevelCurrent = null;
    target.pbStreamerLevel = null;
    target.tvStreamerLevelPoint = null;
    target.tvConsumeLevelCurrent = null;
    target.pbConsumeLevel = null;
    target.tvConsumeLevelPoint = null;
    target.tvPartnerLevelCurrent = null;
    target.pbPartnerLevel = null;
    target.tvPartnerLevelPoint = null;
    target.tvStreamerLevelCurrent2 = null;
    target.tvStreamerLevelNext = null;
    target.tvConsumeLevelCurrent2 = null;
    target.tvConsumeLevelNext = null;
    target.tvPartnerLevelCurrent2 = null;
    target.tvPartnerLevelNext = null;
    target.tvStreamerLevelProgress = null;
    target.tvConsumeLevelProgress = null;
    target.tvPartnerLevelProgress = null;
    target.starterSubTask = null;
    target.llStarterTask = null;

    // Each saved view drops its listener, which releases the anonymous DebouncingOnClickListener
    // that captured the fragment, and the saved reference is then cleared. These views are set
    // only by a completed constructor, so unbind depends on construction having finished.
    claimPointView.setOnClickListener(null);
    claimPointView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    detailView.setOnClickListener(null);
    detailView = null;
    starterTaskView.setOnClickListener(null);
    starterTaskView = null;
  }
}
