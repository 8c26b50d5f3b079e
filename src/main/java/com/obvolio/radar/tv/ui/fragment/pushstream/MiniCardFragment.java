/*
 * Shows a user's mini profile card over a room, with counters, contributors and a report panel.
 * The views are looked up in onActivityCreated, and only then are click listeners bound, because
 * binding uses those fields. Each click is passed to the MiniCardActionListener first and then
 * handled here: cancel or a tap on the root hides the card and re-enables the mic through the host
 * RoomStateView, the counters open follower or favorite lists, the follow button asks the host to
 * change the mute state, and the mention button sends a local broadcast.
 */
package com.obvolio.radar.tv.ui.fragment.pushstream;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import com.obvolio.radar.tv.ui.activity.room.RoomStateView;
import com.obvolio.radar.tv.ui.view.ContributorsView;
import com.obvolio.radar.tv.ui.view.MiniCardFollowAndFavoritesView;
import com.obvolio.radar.tv.util.promotion.PromotionManager;

public class MiniCardFragment extends Fragment
  implements View.OnClickListener
{
  /**
   * When this is non-null, it gets every click that reaches onClick before the fragment acts on
   * it.
   */
  private MiniCardActionListener actionListener;
  private View atUserView;
  private TextView blockView;
  private TextView cancelView;
  private LinearLayout contributionLayout;
  private TextView contributorText;
  private ImageView contributorArrow;
  /**
   * This is passed with uid to the host's setUserMuted when the follow button is tapped.
   */
  private boolean following;
  private MiniCardFollowAndFavoritesView likesView;
  private MiniCardFollowAndFavoritesView favoritesView;
  private MiniCardFollowAndFavoritesView followsView;
  private View followButton;
  private View infoView;
  private LinearLayout reportLayout;
  private TextView reportView;
  private ImageView reportButton;
  private FrameLayout rootLayout;
  /**
   * The uid is used for the records screen and for setUserMuted. The userInfo object is used for
   * the followers and favorites screens and the mention broadcast.
   */
  private String uid;
  private UserInfoBean userInfo;

  /**
   * This must run after initViews, because every field used here is assigned there.
   */
  private void bindClickListeners()
  {

    blockView.setOnClickListener(this);
    reportView.setOnClickListener(this);
    cancelView.setOnClickListener(this);
    rootLayout.setOnClickListener(this);
    atUserView.setOnClickListener(this);
    followButton.setOnClickListener(this);
    reportButton.setOnClickListener(this);
    infoView.setOnClickListener(this);
    followsView.setOnClickListener(this);
    favoritesView.setOnClickListener(this);
    atUserView.setOnClickListener(this);
    // The contribution row has its own listener, so its clicks do not reach onClick or
    // actionListener.
    contributionLayout.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        openRecords();
      }
    });
  }

  private void initViews() {
    ImageView icon = (ImageView)getView().findViewById(R.id.circle_iv_head_portrait);
    ImageView authorizedIcon = (ImageView)getView().findViewById(R.id.authorized_iv_mini);

    this.reportButton = ((ImageView)getView().findViewById(R.id.mini_info_report));
    TextView nickName = (TextView)getView().findViewById(R.id.mini_info_nick_name);
    TextView idView = (TextView)getView().findViewById(R.id.mini_card_id);
    

    LinearLayout locationLayout = (LinearLayout)getView().findViewById(R.id.mini_info_location_layout);
    TextView locationText = (TextView)getView().findViewById(R.id.mini_info_location);
    ViewGroup followInfoLayout = (ViewGroup)getView().findViewById(R.id.follow_info_layout);
    this.likesView = ((MiniCardFollowAndFavoritesView)getView().findViewById(R.id.mini_card_info_likes));
    this.followsView = ((MiniCardFollowAndFavoritesView)getView().findViewById(R.id.mini_card_info_follows));
    this.favoritesView = ((MiniCardFollowAndFavoritesView)getView().findViewById(R.id.mini_card_info_favorites));
    this.atUserView = getView().findViewById(R.id.at_user);
    this.followButton = getView().findViewById(R.id.mini_card_fragment_follow);
    ImageView followIcon = (ImageView)getView().findViewById(R.id.mini_info_follow_button);
    TextView followText = (TextView)getView().findViewById(R.id.mini_card_info_follow_text);
    this.reportLayout = ((LinearLayout)getView().findViewById(R.id.fragment_mini_info_card_report_layout));
    this.blockView = ((TextView)getView().findViewById(R.id.fragment_mini_info_card_report_layout_block));
    this.reportView = ((TextView)getView().findViewById(R.id.fragment_mini_info_card_report_layout_report));
    // The report entry is given the mute string as its label.
    this.reportView.setText(getString(R.string.mute));
    this.cancelView = ((TextView)getView().findViewById(R.id.fragment_mini_info_card_report_layout_cancel));
    this.infoView = getView().findViewById(R.id.mini_card_info_view);
    ImageView streamerLevel = (ImageView)getView().findViewById(R.id.streamer_level);
    ImageView levelIcon = (ImageView)getView().findViewById(R.id.level_icon);
    this.rootLayout = ((FrameLayout)getView().findViewById(R.id.fragment_mini_card_root));
  
    TextView signature = (TextView)getView().findViewById(R.id.mini_card_signature);
    TextView starBucks = (TextView)getView().findViewById(R.id.mini_card_star_bucks_value);
    this.likesView.setDownText(getString(R.string.me_likes));
    this.followsView.setDownText(getString(R.string.me_menu_followers));
    this.favoritesView.setDownText(getString(R.string.me_menu_following));
    

    // The report panel starts hidden, so the card opens without it.
    hideReportLayout();

    PromotionManager.isCachedSkinOn();

    this.contributionLayout = ((LinearLayout)getView().findViewById(R.id.layout_contribution));
    ContributorsView contributorsView = (ContributorsView)getView().findViewById(R.id.contributors_view);
    this.contributorText = ((TextView)getView().findViewById(R.id.profile_contributor));
    this.contributorArrow = ((ImageView)getView().findViewById(R.id.profile_contributor_arrow));

    // The contributor label and arrow are given a grey color and a grey arrow icon.
    this.contributorText.setTextColor(Color.parseColor("#ACACAC"));
    this.contributorArrow.setImageResource(R.drawable.icon_arrow_grey);
    TextView userTitle = (TextView)getView().findViewById(R.id.user_title);
  }

  /**
   * This hides both the info card and the report panel, then re-enables the mic. The host activity
   * must implement RoomStateView.
   */
  public void hideCard()
  {
    this.infoView.setVisibility(View.GONE);
    this.reportLayout.setVisibility(View.GONE);
    ((RoomStateView)getActivity()).setMicEnabled(true);
  }

  public void hideReportLayout()
  {
    this.reportLayout.setVisibility(View.GONE);
    ObjectAnimator animator = createSlideAnimator(this.reportLayout);
    animator.setDuration(300L);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.addListener(new AnimatorListenerAdapter() {
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
      }
    });
  }

  /**
   * This opens the records screen for uid with false and mode 3, as passed to
   * RecordsActivity.launch.
   */
  public void openRecords()
  {
    RecordsActivity.launch(getActivity(), this.uid, false, 3);
  }

  public void showReportLayout()
  {
    // The panel becomes visible at once.
    this.reportLayout.setVisibility(View.VISIBLE);
    ObjectAnimator animator = createSlideAnimator(this.reportLayout);
    animator.setDuration(300L);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.addListener(new AnimatorListenerAdapter() {
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
      }
    });
  }

  private void openFavorites() {
    // Without a user or an attached activity, nothing is opened.
    if ((this.userInfo == null) || (getActivity() == null)) {
      return;
    }
    FavoritesActivity.start(getActivity(), this.userInfo.getUid(), false);
  }

  private void openFollowers()
  {
    // Unlike openFavorites, this also returns early when the uid is empty.
    if ((this.userInfo == null) || (getActivity() == null) || (TextUtils.isEmpty(this.userInfo.getUid())))
      return;
    FollowersActivity.start(getActivity(), this.userInfo.getUid(), false);
  }

  public ObjectAnimator createSlideAnimator(View view)
  {
    // The view slides up from one own height below into place. For a height of 200, translationY
    // goes from 200 to 0, while a view not yet laid out has height 0 and does not move.
    float height = view.getHeight();
    return ObjectAnimator.ofFloat(view, "translationY", new float[] { height, 0.0F });
  }

  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    initViews();
    bindClickListeners();
  }

  public void onAttach(Context context)
  {
    super.onAttach(context);
  }

  public void onClick(View v)
  {
    // The listener is called before the switch, so it also sees clicks that hide the card.
    if (this.actionListener != null) {
      this.actionListener.onAction(v);
    }
    switch (v.getId())
    {
      case R.id.fragment_mini_info_card_report_layout_cancel:
        hideCard();
    
        break;
      case R.id.mini_card_info_follows:
        openFollowers();
        break;
      case R.id.mini_card_info_favorites:
        openFavorites();
        break;
      case R.id.mini_card_fragment_follow:
        ((RoomStateView)getActivity()).setUserMuted(this.following,this.uid);
        break;
      case R.id.at_user:
        // The card is hidden first. The intent then goes through LocalBroadcastManager, so only
        // receivers registered in this process get it.
        hideCard();
        Intent intent = new Intent("com.obvolio.radar.tv.action_mention_user");
        intent.putExtra("user_info", this.userInfo);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        break;
      case R.id.mini_info_report:
        showReportLayout();
        break;
      case R.id.fragment_mini_card_root:
        // A tap on the root layout closes the card.
        hideCard();
    }
  }


  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_mini_card, container, false);
  }

  public void onDetach()
  {
    super.onDetach();
  }

  /**
   * This receives each clicked view before MiniCardFragment's own handling.
   */
  public interface MiniCardActionListener
  {
    void onAction(View v);
  }
}
