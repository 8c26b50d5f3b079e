package com.obvolio.radar.tv.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;
import com.obvolio.radar.tv.ui.view.LabelView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

/**
 * View binding for MeFragment's @BindView fields (what butterknife's processor would generate); clicks on the
 * likes, follower and favorites counts go to target.onLikeLayoutItemClick.
 */
public class MeFragment_ViewBinding implements Unbinder {
  private MeFragment target;

  private View likesView;
  private View followerView;
  private View favoritesView;

  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    target.tvMsg2 = Utils.findRequiredViewAsType(source, R.id.tv_msg2, "field 'tvMsg2'", TextView.class);
    target.flMenu = Utils.findRequiredViewAsType(source, R.id.fl_menu, "field 'flMenu'", FrameLayout.class);
    target.friendContainer = Utils.findRequiredView(source, R.id.view_friend_container, "field 'friendContainer'");
    target.portraitPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'portraitPager'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.image_indicator, "field 'pageIndicator'", CirclePageIndicator.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_layout, "field 'collapsingLayout'", CollapsingToolbarLayout.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    View unbindView_ = Utils.findRequiredView(source, R.id.me_likes, "field 'mMeHeaderLikes' and method 'onLikeLayoutItemClick'");
    target.mMeHeaderLikes = Utils.castView(unbindView_, R.id.me_likes, "field 'mMeHeaderLikes'", TextView.class);
    likesView = unbindView_;
    likesView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeLayoutItemClick(v);
      }
    });
    unbindView_ = Utils.findRequiredView(source, R.id.me_follower, "field 'mMeHeaderFollowers' and method 'onLikeLayoutItemClick'");
    target.mMeHeaderFollowers = Utils.castView(unbindView_, R.id.me_follower, "field 'mMeHeaderFollowers'", TextView.class);
    followerView = unbindView_;
    followerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeLayoutItemClick(v);
      }
    });
    unbindView_ = Utils.findRequiredView(source, R.id.me_favorites, "field 'mMeHeaderFavorites' and method 'onLikeLayoutItemClick'");
    target.mMeHeaderFavorites = Utils.castView(unbindView_, R.id.me_favorites, "field 'mMeHeaderFavorites'", TextView.class);
    favoritesView = unbindView_;
    favoritesView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeLayoutItemClick(v);
      }
    });
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickname'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_title, "field 'tvUserTitle'", TextView.class);
    target.ivCertification = Utils.findRequiredViewAsType(source, R.id.iv_certification, "field 'ivCertification'", ImageView.class);
    target.liveRoot = Utils.findRequiredViewAsType(source, R.id.ll_watch_profile_live_root, "field 'liveRoot'", LinearLayout.class);
    target.liveDescribeTv = Utils.findRequiredViewAsType(source, R.id.me_live_descirbe_tv, "field 'liveDescribeTv'", TextView.class);
    target.llAge = Utils.findRequiredViewAsType(source, R.id.ll_age, "field 'llAge'", LinearLayout.class);
    target.llConstellation = Utils.findRequiredViewAsType(source, R.id.ll_constellation, "field 'llConstellation'", LinearLayout.class);
    target.llUserIconLayout = Utils.findRequiredViewAsType(source, R.id.ll_me_age, "field 'llUserIconLayout'", LinearLayout.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.spaceAge = Utils.findRequiredView(source, R.id.space_age, "field 'spaceAge'");
    target.llLocation = Utils.findRequiredViewAsType(source, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.ivConstellation = Utils.findRequiredViewAsType(source, R.id.iv_constellation, "field 'ivConstellation'", ImageView.class);
    target.tvConstellation = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'tvConstellation'", TextView.class);
    target.ivStreamerLevel = Utils.findRequiredViewAsType(source, R.id.iv_stremaer_level, "field 'ivStreamerLevel'", ImageView.class);
    target.ivWatcherLevel = Utils.findRequiredViewAsType(source, R.id.iv_watcher_level, "field 'ivWatcherLevel'", ImageView.class);
    target.tvDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_me_detail_title, "field 'tvDetailTitle'", TextView.class);
    target.tvInterestTitle = Utils.findRequiredViewAsType(source, R.id.tv_me_interest_title, "field 'tvInterestTitle'", TextView.class);
    target.llFlow = Utils.findRequiredViewAsType(source, R.id.ll_flow, "field 'llFlow'", LinearLayout.class);
    target.ivFlow1 = Utils.findRequiredViewAsType(source, R.id.iv_item_gridsingle_imageview, "field 'ivFlow1'", ImageView.class);
    target.ivFlow2 = Utils.findRequiredViewAsType(source, R.id.iv_item_gridsingle_imageview2, "field 'ivFlow2'", ImageView.class);
    target.ivFlow3 = Utils.findRequiredViewAsType(source, R.id.iv_item_gridsingle_imageview3, "field 'ivFlow3'", ImageView.class);
    target.llLikeInfo = Utils.findRequiredViewAsType(source, R.id.ll_me_like_info, "field 'llLikeInfo'", LinearLayout.class);
    target.llDetail = Utils.findRequiredViewAsType(source, R.id.ll_me_detail, "field 'llDetail'", LinearLayout.class);
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_me_signature, "field 'tvSignature'", TextView.class);
    target.rlAddress = Utils.findRequiredViewAsType(source, R.id.rl_me_location, "field 'rlAddress'", RelativeLayout.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_me_location, "field 'tvAddress'", TextView.class);
    target.rlLoveState = Utils.findRequiredViewAsType(source, R.id.rl_me_loveState, "field 'rlLoveState'", RelativeLayout.class);
    target.tvLoveState = Utils.findRequiredViewAsType(source, R.id.tv_me_loveState, "field 'tvLoveState'", TextView.class);
    target.rlWork = Utils.findRequiredViewAsType(source, R.id.rl_me_work, "field 'rlWork'", RelativeLayout.class);
    target.tvWork = Utils.findRequiredViewAsType(source, R.id.tv_me_work, "field 'tvWork'", TextView.class);
    target.rlId = Utils.findRequiredViewAsType(source, R.id.rl_me_id, "field 'rlId'", RelativeLayout.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_me_id, "field 'tvId'", TextView.class);
    target.rlRegisterDate = Utils.findRequiredViewAsType(source, R.id.rl_me_register_time, "field 'rlRegisterDate'", RelativeLayout.class);
    target.tvRegisterDate = Utils.findRequiredViewAsType(source, R.id.tv_me_registerDate, "field 'tvRegisterDate'", TextView.class);
    target.rlEducation = Utils.findRequiredViewAsType(source, R.id.rl_me_education, "field 'rlEducation'", RelativeLayout.class);
    target.tvEducation = Utils.findRequiredViewAsType(source, R.id.tv_me_education, "field 'tvEducation'", TextView.class);
    target.rlSignature = Utils.findRequiredViewAsType(source, R.id.rl_me_signature, "field 'rlSignature'", RelativeLayout.class);
    target.rlCommentLabel = Utils.findRequiredViewAsType(source, R.id.rl_me_commentLabel, "field 'rlCommentLabel'", RelativeLayout.class);
    target.tvCommentLabel = Utils.findRequiredViewAsType(source, R.id.tv_me_commentLabel, "field 'tvCommentLabel'", LabelView.class);
    target.llInterest = Utils.findRequiredViewAsType(source, R.id.ll_me_interest, "field 'llInterest'", LinearLayout.class);
    target.rlInterestSport = Utils.findRequiredViewAsType(source, R.id.rl_me_sport, "field 'rlInterestSport'", RelativeLayout.class);
    target.mInterestSport = Utils.findRequiredViewAsType(source, R.id.mi_me_interest_sport, "field 'mInterestSport'", LabelView.class);
    target.rlInterestMusic = Utils.findRequiredViewAsType(source, R.id.rl_me_music, "field 'rlInterestMusic'", RelativeLayout.class);
    target.mInterestMusic = Utils.findRequiredViewAsType(source, R.id.me_interest_music, "field 'mInterestMusic'", LabelView.class);
    target.rlInterestFood = Utils.findRequiredViewAsType(source, R.id.rl_me_food, "field 'rlInterestFood'", RelativeLayout.class);
    target.mInterestFood = Utils.findRequiredViewAsType(source, R.id.me_interest_food, "field 'mInterestFood'", LabelView.class);
    target.rlInterestMovie = Utils.findRequiredViewAsType(source, R.id.rl_me_movie, "field 'rlInterestMovie'", RelativeLayout.class);
    target.mInterestMovie = Utils.findRequiredViewAsType(source, R.id.me_interest_movie, "field 'mInterestMovie'", LabelView.class);
    target.rlInterestBook = Utils.findRequiredViewAsType(source, R.id.rl_me_book, "field 'rlInterestBook'", RelativeLayout.class);
    target.mInterestBook = Utils.findRequiredViewAsType(source, R.id.me_interest_book, "field 'mInterestBook'", LabelView.class);
    target.rlInterestTravel = Utils.findRequiredViewAsType(source, R.id.rl_me_travel, "field 'rlInterestTravel'", RelativeLayout.class);
    target.mInterestTravel = Utils.findRequiredViewAsType(source, R.id.me_interest_travel, "field 'mInterestTravel'", LabelView.class);
    target.topShadow = Utils.findRequiredView(source, R.id.top_shadow, "field 'topShadow'");
    target.friendLayout1 = Utils.findRequiredView(source, R.id.friend_layout_1, "field 'friendLayout1'");
    target.friendIcon1 = Utils.findRequiredViewAsType(source, R.id.friend_1_icon, "field 'friendIcon1'", ImageView.class);
    target.friendText1 = Utils.findRequiredViewAsType(source, R.id.friend_1_text, "field 'friendText1'", TextView.class);
    target.friendLayout2 = Utils.findRequiredView(source, R.id.friend_layout_2, "field 'friendLayout2'");
    target.friendIcon2 = Utils.findRequiredViewAsType(source, R.id.friend_2_icon, "field 'friendIcon2'", ImageView.class);
    target.friendText2 = Utils.findRequiredViewAsType(source, R.id.friend_2_text, "field 'friendText2'", TextView.class);
  }

  @Override
  public void unbind() {
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMsg = null;
    target.tvMsg2 = null;
    target.flMenu = null;
    target.friendContainer = null;
    target.portraitPager = null;
    target.pageIndicator = null;
    target.appBarLayout = null;
    target.collapsingLayout = null;
    target.ivEdit = null;
    target.ivMenu = null;
    target.mMeHeaderLikes = null;
    target.mMeHeaderFollowers = null;
    target.mMeHeaderFavorites = null;
    target.tvNickname = null;
    target.tvUserName = null;
    target.tvUserTitle = null;
    target.ivCertification = null;
    target.liveRoot = null;
    target.liveDescribeTv = null;
    target.llAge = null;
    target.llConstellation = null;
    target.llUserIconLayout = null;
    target.ivSex = null;
    target.tvAge = null;
    target.spaceAge = null;
    target.llLocation = null;
    target.ivLocation = null;
    target.tvLocation = null;
    target.ivConstellation = null;
    target.tvConstellation = null;
    target.ivStreamerLevel = null;
    target.ivWatcherLevel = null;
    target.tvDetailTitle = null;
    target.tvInterestTitle = null;
    target.llFlow = null;
    target.ivFlow1 = null;
    target.ivFlow2 = null;
    target.ivFlow3 = null;
    target.llLikeInfo = null;
    target.llDetail = null;
    target.tvSignature = null;
    target.rlAddress = null;
    target.tvAddress = null;
    target.rlLoveState = null;
    target.tvLoveState = null;
    target.rlWork = null;
    target.tvWork = null;
    target.rlId = null;
    target.tvId = null;
    target.rlRegisterDate = null;
    target.tvRegisterDate = null;
    target.rlEducation = null;
    target.tvEducation = null;
    target.rlSignature = null;
    target.rlCommentLabel = null;
    target.tvCommentLabel = null;
    target.llInterest = null;
    target.rlInterestSport = null;
    target.mInterestSport = null;
    target.rlInterestMusic = null;
    target.mInterestMusic = null;
    target.rlInterestFood = null;
    target.mInterestFood = null;
    target.rlInterestMovie = null;
    target.mInterestMovie = null;
    target.rlInterestBook = null;
    target.mInterestBook = null;
    target.rlInterestTravel = null;
    target.mInterestTravel = null;
    target.topShadow = null;
    target.friendLayout1 = null;
    target.friendIcon1 = null;
    target.friendText1 = null;
    target.friendLayout2 = null;
    target.friendIcon2 = null;
    target.friendText2 = null;

    likesView.setOnClickListener(null);
    likesView = null;
    followerView.setOnClickListener(null);
    followerView = null;
    favoritesView.setOnClickListener(null);
    favoritesView = null;
  }
}
