/*
 * Connects BattleStreamFragment to its inflated layout. The constructor finds each view by id,
 * checks its type and writes it into the fragment's package-visible field; it throws an exception
 * naming the field if a required view is absent or of the wrong type. The nickname, follow icon
 * and mute icon also get a click listener that forwards to onViewClicked, and those views are kept
 * here. unbind reverses all of it, nulling every field and detaching those listeners; it can run
 * only once.
 */
package com.obvolio.radar.tv.ui.fragment.battle;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.BattleProgressBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class BattleStreamFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which checks it for null to detect a second call.
   */
  private BattleStreamFragment target;

  /**
   * Kept so unbind can still detach the click listeners after the fragment's fields are nulled.
   */
  private View tvBattleNickView;

  private View ivBattleUserLikeView;

  private View ivBattleUserMuteView;

  public BattleStreamFragment_ViewBinding(BattleStreamFragment target, View source) {
    this.target = target;

    target.llBattleDetail = Utils.findRequiredViewAsType(source, R.id.ll_battle_detail, "field 'llBattleDetail'", LinearLayout.class);
    target.ivBattleVs = Utils.findRequiredViewAsType(source, R.id.iv_battle_vs, "field 'ivBattleVs'", ImageView.class);
    target.ivBattleVsSmall = Utils.findRequiredViewAsType(source, R.id.iv_battle_vs_small, "field 'ivBattleVsSmall'", ImageView.class);
    target.battleProgressBar = Utils.findRequiredViewAsType(source, R.id.battle_progress, "field 'battleProgressBar'", BattleProgressBar.class);
    target.flBattleVs = Utils.findRequiredViewAsType(source, R.id.fl_battle_vs, "field 'flBattleVs'", FrameLayout.class);
    target.ivBattleLeft = Utils.findRequiredViewAsType(source, R.id.iv_battle_left, "field 'ivBattleLeft'", ImageView.class);
    target.ivBattleRight = Utils.findRequiredViewAsType(source, R.id.iv_battle_right, "field 'ivBattleRight'", ImageView.class);
    target.llBattleResult = Utils.findRequiredViewAsType(source, R.id.ll_battle_result, "field 'llBattleResult'", LinearLayout.class);
    target.ivBattleLeftSmall = Utils.findRequiredViewAsType(source, R.id.iv_battle_left_small, "field 'ivBattleLeftSmall'", ImageView.class);
    target.ivBattleRightSmall = Utils.findRequiredViewAsType(source, R.id.iv_battle_right_small, "field 'ivBattleRightSmall'", ImageView.class);
    target.llBattleResultSmall = Utils.findRequiredViewAsType(source, R.id.ll_battle_result_small, "field 'llBattleResultSmall'", LinearLayout.class);
    target.videoPlaceHold = Utils.findRequiredViewAsType(source, R.id.video_place_hold, "field 'videoPlaceHold'", FrameLayout.class);
    target.tvBattleLabel = Utils.findRequiredViewAsType(source, R.id.tv_battle_label, "field 'tvBattleLabel'", TextView.class);
    target.battleUserImage1 = Utils.findRequiredViewAsType(source, R.id.battle_user_image1, "field 'battleUserImage1'", CircleImageView.class);
    target.battleUserImage2 = Utils.findRequiredViewAsType(source, R.id.battle_user_image2, "field 'battleUserImage2'", CircleImageView.class);
    target.battleUserImage3 = Utils.findRequiredViewAsType(source, R.id.battle_user_image3, "field 'battleUserImage3'", CircleImageView.class);
    target.llRankLeft = Utils.findRequiredViewAsType(source, R.id.ll_rank_left, "field 'llRankLeft'", LinearLayout.class);
    target.battleUserImage4 = Utils.findRequiredViewAsType(source, R.id.battle_user_image4, "field 'battleUserImage4'", CircleImageView.class);
    target.battleUserImage5 = Utils.findRequiredViewAsType(source, R.id.battle_user_image5, "field 'battleUserImage5'", CircleImageView.class);
    target.battleUserImage6 = Utils.findRequiredViewAsType(source, R.id.battle_user_image6, "field 'battleUserImage6'", CircleImageView.class);
    target.llRankRight = Utils.findRequiredViewAsType(source, R.id.ll_rank_right, "field 'llRankRight'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTime'", TextView.class);
    target.tvRankPoint1 = Utils.findRequiredViewAsType(source, R.id.tv_rank_point1, "field 'tvRankPoint1'", TextView.class);
    target.tvRankPoint2 = Utils.findRequiredViewAsType(source, R.id.tv_rank_point2, "field 'tvRankPoint2'", TextView.class);
    target.tvRankPoint3 = Utils.findRequiredViewAsType(source, R.id.tv_rank_point3, "field 'tvRankPoint3'", TextView.class);
    target.tvRankPoint4 = Utils.findRequiredViewAsType(source, R.id.tv_rank_point4, "field 'tvRankPoint4'", TextView.class);
    target.tvRankPoint5 = Utils.findRequiredViewAsType(source, R.id.tv_rank_point5, "field 'tvRankPoint5'", TextView.class);
    target.tvRankPoint6 = Utils.findRequiredViewAsType(source, R.id.tv_rank_point6, "field 'tvRankPoint6'", TextView.class);
    target.tvLeftTotal = Utils.findRequiredViewAsType(source, R.id.tv_left_total, "field 'tvLeftTotal'", TextView.class);
    target.tvRightTotal = Utils.findRequiredViewAsType(source, R.id.tv_right_total, "field 'tvRightTotal'", TextView.class);
    // Found as a plain View first because the same reference is needed for the listener and for
    // unbind; castView then checks that it is a TextView.
    View view = Utils.findRequiredView(source, R.id.tv_battle_nick, "field 'tvBattleNick' and method 'onViewClicked'");
    target.tvBattleNick = Utils.castView(view, R.id.tv_battle_nick, "field 'tvBattleNick'", TextView.class);
    tvBattleNickView = view;
    // The debouncing listener suppresses rapid repeat taps. The fragment's onViewCreated later
    // sets its own listener on this view, which replaces this one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_battle_user_like, "field 'ivBattleUserLike' and method 'onViewClicked'");
    target.ivBattleUserLike = Utils.castView(view, R.id.iv_battle_user_like, "field 'ivBattleUserLike'", ImageView.class);
    ivBattleUserLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_battle_user_mute, "field 'ivBattleUserMute' and method 'onViewClicked'");
    target.ivBattleUserMute = Utils.castView(view, R.id.iv_battle_user_mute, "field 'ivBattleUserMute'", ImageView.class);
    ivBattleUserMuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as a plain View, so only its presence is checked.
    target.rankView = Utils.findRequiredView(source, R.id.rank_view, "field 'rankView'");
  }

  @Override
  public void unbind() {
    BattleStreamFragment target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding no longer refers to the fragment.
    this.target = null;

    target.llBattleDetail = null;
    target.ivBattleVs = null;
    target.ivBattleVsSmall = null;
    target.battleProgressBar = null;
    target.flBattleVs = null;
    target.ivBattleLeft = null;
    target.ivBattleRight = null;
    target.llBattleResult = null;
    target.ivBattleLeftSmall = null;
    target.ivBattleRightSmall = null;
    target.llBattleResultSmall = null;
    target.videoPlaceHold = null;
    target.tvBattleLabel = null;
    target.battleUserImage1 = null;
    target.battleUserImage2 = null;
    target.battleUserImage3 = null;
    target.llRankLeft = null;
    target.battleUserImage4 = null;
    target.battleUserImage5 = null;
    target.battleUserImage6 = null;
    target.llRankRight = null;
    target.tvTime = null;
    target.tvRankPoint1 = null;
    target.tvRankPoint2 = null;
    target.tvRankPoint3 = null;
    target.tvRankPoint4 = null;
    target.tvRankPoint5 = null;
    target.tvRankPoint6 = null;
    target.tvLeftTotal = null;
    target.tvRightTotal = null;
    target.tvBattleNick = null;
    target.ivBattleUserLike = null;
    target.ivBattleUserMute = null;
    target.rankView = null;

    // Listeners are detached through the views kept here, which stay valid after the fragment's
    // fields are cleared.
    tvBattleNickView.setOnClickListener(null);
    tvBattleNickView = null;
    ivBattleUserLikeView.setOnClickListener(null);
    ivBattleUserLikeView = null;
    ivBattleUserMuteView.setOnClickListener(null);
    ivBattleUserMuteView = null;
  }
}
