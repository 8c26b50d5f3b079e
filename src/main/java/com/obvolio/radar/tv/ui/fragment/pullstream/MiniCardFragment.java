/*
 * Shows a user's mini profile card over a room screen and routes its taps. After the activity is
 * created, initViews looks up the card's views and sets labels, then bindClickListeners points
 * them at this fragment. onClick first passes each tapped view to the optional actionListener and
 * then acts on its id. Closing plays one cached animation that slides the info view up and the
 * report panel down, then re-enables the mic on the host activity. Several actions cast the host
 * activity to RoomControlView, so the card expects a host that implements it.
 */
package com.obvolio.radar.tv.ui.fragment.pullstream;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.me.FavoritesActivity;
import com.obvolio.radar.tv.ui.activity.me.FollowersActivity;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;
import com.obvolio.radar.tv.ui.activity.room.RoomControlView;
import com.obvolio.radar.tv.ui.view.ContributorsView;
import com.obvolio.radar.tv.ui.view.MiniCardFollowAndFavoritesView;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.promotion.PromotionManager;

import de.hdodenhof.circleimageview.CircleImageView;

public class MiniCardFragment extends Fragment implements View.OnClickListener {

  private ImageView reportIcon;
  private LinearLayout reportLayout;
  private View atUserView;
  private View followView;
  private TextView reportView;
  private TextView blockView;
  private TextView cancelView;
  private View infoView;
  private UserInfoBean userInfo;
  private String userId;
  private boolean following;
  private TextView contributorText;
  private ImageView contributorArrow;

  public interface OnActionListener {
    void onAction(View v);
  }

  private MiniCardFollowAndFavoritesView likesView;
  private MiniCardFollowAndFavoritesView followsView;
  private MiniCardFollowAndFavoritesView favoritesView;
  private FrameLayout rootView;

  private LinearLayout contributionLayout;
  /**
   * Told about every tap that reaches onClick, before the card's own handling; it may be null,
   * which onClick checks.
   */
  private MiniCardFragment.OnActionListener actionListener;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_mini_card, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Views are looked up here, not in onCreateView, because initViews reads getView(), which is
    // set only after onCreateView returns. It must run before bindClickListeners, which uses the
    // fields it assigns.
    initViews();
    bindClickListeners();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onClick(View view) {
    if (actionListener != null) {
      actionListener.onAction(view);
    }
    switch (view.getId()) {
      // The root is clickable, so a tap that no child consumes closes the card, the same as
      // Cancel.
      case R.id.fragment_mini_card_root:
        closeCard();
        break;
      case R.id.fragment_mini_info_card_report_layout_cancel:
        closeCard();
        break;
      case R.id.fragment_mini_info_card_report_layout_block:
        ToastUtil.show(getContext(), "block");
        break;
      // Casts the host activity with no guard, so a host that is not a RoomControlView throws
      // ClassCastException here.
      case R.id.mini_card_fragment_follow:
        ((RoomControlView) getActivity()).
            setUserMuted(following, userId);
        break;
      case R.id.mini_info_report:
        showReport();
        break;
      case R.id.mini_card_info_follows:
        openFollowers();
        break;
      case R.id.mini_card_info_favorites:
        openFavorites();
        break;
      case R.id.at_user:
        // The card starts sliding away first, then the whole UserInfoBean goes out under
        // "user_info" through LocalBroadcastManager, which delivers only within this app's
        // process.
        closeCard();
        Intent intent = new Intent("com.obvolio.radar.tv.action_mention_user");
        intent.putExtra("user_info", userInfo);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        break;
      default:
        break;
    }
  }

  private void openFavorites() {
    // Unlike openFollowers, only nulls are checked here, so an empty uid is still passed on.
    if (userInfo != null && getActivity() != null) {
      FavoritesActivity.start(getActivity(), userInfo.getUid(), false);
    }
  }

  private void openFollowers() {
    // Needs a user, an attached activity and a non-empty uid; otherwise the tap does nothing.
    if (userInfo != null && getActivity() != null && !TextUtils.isEmpty(userInfo.getUid())) {
      FollowersActivity.start(getActivity(), userInfo.getUid(), false);
    }
  }

  /**
   * Each view handled by id in onClick must be registered here, or its branch is never reached.
   */
  private void bindClickListeners() {
    blockView.setOnClickListener(this);
    reportView.setOnClickListener(this);
    cancelView.setOnClickListener(this);
    rootView.setOnClickListener(this);
    atUserView.setOnClickListener(this);
    followView.setOnClickListener(this);
    reportIcon.setOnClickListener(this);
    infoView.setOnClickListener(this);
    followsView.setOnClickListener(this);
    favoritesView.setOnClickListener(this);
    atUserView.setOnClickListener(this);
    // The contribution row bypasses onClick, so actionListener is not told about this tap.
    contributionLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openRecords();
      }
    });
  }

  private void initViews() {
    CircleImageView iconView =
        (CircleImageView) getView().findViewById(R.id.circle_iv_head_portrait);
    ImageView authorizedIcon = (ImageView) getView().findViewById(R.id.authorized_iv_mini);
    reportIcon = (ImageView) getView().findViewById(R.id.mini_info_report);
    TextView nickNameView = (TextView) getView().findViewById(R.id.mini_info_nick_name);
    TextView idView = (TextView) getView().findViewById(R.id.mini_card_id);
    LinearLayout locationLayout =
        (LinearLayout) getView().findViewById(R.id.mini_info_location_layout);
    TextView locationView = (TextView) getView().findViewById(R.id.mini_info_location);
    ViewGroup followInfoLayout = (ViewGroup) getView().findViewById(R.id.follow_info_layout);
    likesView =
        (MiniCardFollowAndFavoritesView) getView().findViewById(R.id.mini_card_info_likes);
    followsView =
        (MiniCardFollowAndFavoritesView) getView().findViewById(R.id.mini_card_info_follows);
    favoritesView =
        (MiniCardFollowAndFavoritesView) getView().findViewById(R.id.mini_card_info_favorites);
    atUserView = getView().findViewById(R.id.at_user);
    TextView atUserText = (TextView) getView().findViewById(R.id.at_user_text);
    followView = getView().findViewById(R.id.mini_card_fragment_follow);
    ImageView followIcon = (ImageView) getView().findViewById(R.id.mini_info_follow_button);
    TextView followText = (TextView) getView().findViewById(R.id.mini_card_info_follow_text);
    reportLayout = (LinearLayout) getView().findViewById(R.id.fragment_mini_info_card_report_layout);
    blockView = (TextView) getView().findViewById(R.id.fragment_mini_info_card_report_layout_block);
    blockView.setVisibility(View.GONE);
    reportView =
        (TextView) getView().findViewById(R.id.fragment_mini_info_card_report_layout_report);
    cancelView =
        (TextView) getView().findViewById(R.id.fragment_mini_info_card_report_layout_cancel);
    infoView = getView().findViewById(R.id.mini_card_info_view);
    ImageView streamerLevel = (ImageView) getView().findViewById(R.id.streamer_level);
    ImageView levelIcon = (ImageView) getView().findViewById(R.id.level_icon);
    rootView = (FrameLayout) getView().findViewById(R.id.fragment_mini_card_root);
    TextView signatureText = (TextView) getView().findViewById(R.id.mini_card_signature);
    TextView starbucksValue = (TextView) getView().findViewById(R.id.mini_card_star_bucks_value);
    //set tv value
    likesView.setDownText(getString(R.string.me_likes));
    followsView.setDownText(getString(R.string.me_menu_followers));
    favoritesView.setDownText(getString(R.string.me_menu_following));
    // Hides the report panel before the card is first shown; reportLayout is assigned above, so
    // this call must stay below that lookup.
    hideReport();
    //set color
    PromotionManager.isCachedSkinOn();

    contributionLayout = (LinearLayout) getView().findViewById(R.id.layout_contribution);
    ContributorsView contributorsView =
        (ContributorsView) getView().findViewById(R.id.contributors_view);
    contributorText = (TextView) getView().findViewById(R.id.profile_contributor);
    contributorArrow = (ImageView) getView().findViewById(R.id.profile_contributor_arrow);
    contributorText.setTextColor(Color.parseColor("#ACACAC"));
    contributorArrow.setImageResource(R.drawable.icon_arrow_grey);
    TextView userTitleView = (TextView) getView().findViewById(R.id.user_title);
  }

  public void hideReport() {
    reportLayout.setVisibility(View.GONE);
    ObjectAnimator inAnimator = slideInAnimator(reportLayout);
    inAnimator.setDuration(300);
    inAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    inAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

      }
    });
  }

  /**
   * Built lazily on the first close and then reused, so its slide distances come from the view
   * heights at that first call.
   */
  private AnimatorSet closeAnimator;

  public void closeCard() {
    if (closeAnimator == null) {
      AnimatorSet animatorSet = new AnimatorSet();
      // Worked example: with infoView 600 px tall and reportLayout 400 px, the info view moves
      // from 0 to -600 and the report panel from 0 to 400, both over 300 ms.
      animatorSet.playTogether(slideUpAnimator(infoView), slideOutAnimator(reportLayout));
      animatorSet.setDuration(300);
      animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
      animatorSet.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          try {
            // The animation can end after the fragment has left its activity, and then the mic is
            // left alone. The catch covers a null activity or a host that is not a
            // RoomControlView.
            if (isDetached()) return;
            RoomControlView roomView = ((RoomControlView) getActivity());
            roomView.setMicEnabled(true);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
      closeAnimator = animatorSet;
    }
    // Taps during the 300 ms slide are ignored instead of restarting the set from its first frame.
    if (!closeAnimator.isRunning()) {
      closeAnimator.start();
    }
  }

  public void openRecords() {
    RecordsActivity.launch(getActivity(), userId, false, 3);
  }

  /**
   * Reached by tapping the report icon. Setting the panel VISIBLE shows the report and cancel
   * options at once.
   */
  public void showReport() {

    reportLayout.setVisibility(View.VISIBLE);

    ObjectAnimator inAnimator = slideInAnimator(reportLayout);
    inAnimator.setDuration(300);
    inAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    inAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
      }
    });
  }

  /**
   * Animates View.translationY by property name. getHeight() is 0 before layout, so an unmeasured
   * view would not move; this one slides down by its own height.
   */
  public ObjectAnimator slideOutAnimator(View view) {

    return ObjectAnimator.ofFloat(view, "translationY", 0f, view.getHeight());
  }

  public ObjectAnimator slideUpAnimator(View view) {

    // Same as slideOutAnimator but upward, ending one full height above the resting position.
    return ObjectAnimator.ofFloat(view, "translationY", 0f, -view.getHeight());
  }

  public ObjectAnimator slideInAnimator(View view) {

    // Reverse of slideOutAnimator: starts one height below and returns to rest at translationY 0.
    return ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0f);
  }
}
