/*
 * Builds a user profile screen with a swipeable portrait pager, header badges (level icons, age
 * and sex, constellation, location with distance and fix age), like/follower/favorite counts,
 * detail and interest sections, and chat, follow, menu, flow and live actions. onCreate resolves
 * which user to show from the arguments, either a full bean or an id, and opens event-bus
 * subscriptions and a LocationHelper. onCreateView creates MePresenter. onViewCreated then either
 * renders a passed bean at once or asks the presenter to load it, and results return through the
 * MeView callbacks showUserInfo, showMeDetail and showFlowImages. The viewer's own position comes
 * from a cached fix younger than ten minutes or from the helper, which runs between onStart and
 * onStop, and lets showLocation add a distance. The bus subscriptions are released in onDestroy.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.base.ScrollToHideFooterBehavior;
import com.obvolio.radar.tv.bean.me.MeDetail;
import com.obvolio.radar.tv.bean.me.MeLocation;
import com.obvolio.radar.tv.flow.FlowPageActivity;
import com.obvolio.radar.tv.flow.FlowSettingsActivity;
import com.obvolio.radar.tv.flow.bean.bus.ControlFlowVisibility;
import com.obvolio.radar.tv.flow.convert.LocationHelper;
import com.obvolio.radar.tv.appbar.CollapseImageListener;
import com.obvolio.radar.tv.appbar.CollapseTextColorListener;
import com.obvolio.radar.tv.m.follow.FollowPresenter;
import com.obvolio.radar.tv.m.follow.MessageQueue;
import com.obvolio.radar.tv.m.follow.MessageQueueListener;
import com.obvolio.radar.tv.mvp.me.MePresenter;
import com.obvolio.radar.tv.mvp.me.MeView;
import com.obvolio.radar.tv.message.status.MessageStatusListener;
import com.obvolio.radar.tv.present.live.anchor.AnchorPresenter;
import com.obvolio.radar.tv.present.live.anchor.AnchorView;
import com.obvolio.radar.tv.present.live.anchor.GetAnchorResponse;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.service.format.UserInfoViews;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.me.FavoritesActivity;
import com.obvolio.radar.tv.ui.activity.me.FollowersActivity;
import com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity;
import com.obvolio.radar.tv.ui.image.ImageLevels;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;
import com.obvolio.radar.tv.ui.view.LabelView;
import com.obvolio.radar.tv.util.CollectionUtil;
import com.obvolio.radar.tv.util.DistanceUtil;
import com.obvolio.radar.tv.util.ImageUrlUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.TextFormatter;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.constellation.Constellation;
import com.obvolio.radar.tv.util.constellation.LayoutUtils;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.helper.PermissionHelper;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.widget.FitSystemFrameLayout;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Acts as the view for MePresenter (MeView) and AnchorPresenter (AnchorView), as the listener for
 * the follow MessageQueue, and as the click handler for the buttons wired in onCreateView.
 */
public class MeFragment extends BaseFragment implements MeView, View.OnClickListener, MessageStatusListener,
    MessageQueueListener, AnchorView {
  /**
   * Fragments need a public no-argument constructor so the system can recreate them; all
   * per-instance input arrives through the argument Bundle built by newInstance.
   */
  public MeFragment() {
    new Random();
  }

  private static final String TAG = MeFragment.class.getSimpleName();

  @BindView(R.id.tv_msg)
  TextView tvMsg;

  @BindView(R.id.tv_msg2)
  TextView tvMsg2;

  /**
   * When both keys are present, onCreate uses the bean under ARG_USER and reads ARG_UID only if
   * that bean is absent.
   */
  private static final String ARG_UID = "ARG_UID";
  private static final String ARG_USER = "ARG_USER";
  private static final String ARG_TYPE = "type";

  /**
   * Request code for EditProfileActivity; onActivityResult matches it to pick up the edited bean.
   */
  private static final int REQUEST_REFRESH = 101;

  /**
   * One tap target serves both the edit icon and the menu icon; onClick chooses the action with
   * isSelf.
   */
  @BindView(R.id.fl_menu)
  FrameLayout flMenu;
  /**
   * Bottom bar holding the chat and follow buttons; its CoordinatorLayout behavior, when set, must
   * be a ScrollToHideFooterBehavior because applyFriendContainerVisibility casts to it.
   */
  @BindView(R.id.view_friend_container)
  View friendContainer;

  @BindView(R.id.viewpager)
  ViewPager portraitPager;

  @BindView(R.id.image_indicator)
  CirclePageIndicator pageIndicator;

  @BindView(R.id.appbar_layout)
  AppBarLayout appBarLayout;

  @BindView(R.id.collapsing_layout)
  CollapsingToolbarLayout collapsingLayout;

  @BindView(R.id.iv_edit)
  ImageView ivEdit;

  @BindView(R.id.iv_menu)
  ImageView ivMenu;
  // like & follower & favorites
  @BindView(R.id.me_likes)
  TextView mMeHeaderLikes;
  @BindView(R.id.me_follower)
  TextView mMeHeaderFollowers;
  @BindView(R.id.me_favorites)
  TextView mMeHeaderFavorites;

  @BindView(R.id.tv_nick_name)
  TextView tvNickname;

  @BindView(R.id.tv_user_name)
  TextView tvUserName;

  @BindView(R.id.tv_user_title)
  TextView tvUserTitle;

  @BindView(R.id.iv_certification)
  ImageView ivCertification;

  @BindView(R.id.ll_watch_profile_live_root)
  LinearLayout liveRoot;

  @BindView(R.id.me_live_descirbe_tv)
  TextView liveDescribeTv;

  @BindView(R.id.ll_age)
  LinearLayout llAge;

  @BindView(R.id.ll_constellation)
  LinearLayout llConstellation;

  @BindView(R.id.ll_me_age)
  LinearLayout llUserIconLayout;

  @BindView(R.id.iv_sex)
  ImageView ivSex;

  @BindView(R.id.tv_age)
  TextView tvAge;

  @BindView(R.id.space_age)
  View spaceAge;

  @BindView(R.id.ll_location)
  LinearLayout llLocation;
  @BindView(R.id.iv_location)
  ImageView ivLocation;
  @BindView(R.id.tv_location)
  TextView tvLocation;
  @BindView(R.id.iv_constellation)
  ImageView ivConstellation;
  @BindView(R.id.tv_constellation)
  TextView tvConstellation;

  @BindView(R.id.iv_stremaer_level)
  ImageView ivStreamerLevel;

  @BindView(R.id.iv_watcher_level)
  ImageView ivWatcherLevel;

  @BindView(R.id.tv_me_detail_title)
  TextView tvDetailTitle;
  @BindView(R.id.tv_me_interest_title)
  TextView tvInterestTitle;

  @BindView(R.id.ll_flow)
  LinearLayout llFlow;
  @BindView(R.id.iv_item_gridsingle_imageview)
  ImageView ivFlow1;
  @BindView(R.id.iv_item_gridsingle_imageview2)
  ImageView ivFlow2;
  @BindView(R.id.iv_item_gridsingle_imageview3)
  ImageView ivFlow3;

  @BindView(R.id.ll_me_like_info)
  LinearLayout llLikeInfo;

  @BindView(R.id.ll_me_detail)
  LinearLayout llDetail;

  @BindView(R.id.tv_me_signature)
  TextView tvSignature;

  @BindView(R.id.rl_me_location)
  RelativeLayout rlAddress;

  @BindView(R.id.tv_me_location)
  TextView tvAddress;

  @BindView(R.id.rl_me_loveState)
  RelativeLayout rlLoveState;

  @BindView(R.id.tv_me_loveState)
  TextView tvLoveState;

  @BindView(R.id.rl_me_work)
  RelativeLayout rlWork;

  @BindView(R.id.tv_me_work)
  TextView tvWork;

  @BindView(R.id.rl_me_id)
  RelativeLayout rlId;

  @BindView(R.id.tv_me_id)
  TextView tvId;

  @BindView(R.id.rl_me_register_time)
  RelativeLayout rlRegisterDate;

  @BindView(R.id.tv_me_registerDate)
  TextView tvRegisterDate;

  @BindView(R.id.rl_me_education)
  RelativeLayout rlEducation;

  @BindView(R.id.tv_me_education)
  TextView tvEducation;

  @BindView(R.id.rl_me_signature)
  RelativeLayout rlSignature;

  @BindView(R.id.rl_me_commentLabel)
  RelativeLayout rlCommentLabel;

  @BindView(R.id.tv_me_commentLabel)
  LabelView tvCommentLabel;

  @BindView(R.id.ll_me_interest)
  LinearLayout llInterest;

  @BindView(R.id.rl_me_sport)
  RelativeLayout rlInterestSport;

  @BindView(R.id.mi_me_interest_sport)
  LabelView mInterestSport;

  @BindView(R.id.rl_me_music)
  RelativeLayout rlInterestMusic;

  @BindView(R.id.me_interest_music)
  LabelView mInterestMusic;

  @BindView(R.id.rl_me_food)
  RelativeLayout rlInterestFood;

  @BindView(R.id.me_interest_food)
  LabelView mInterestFood;

  @BindView(R.id.rl_me_movie)
  RelativeLayout rlInterestMovie;

  @BindView(R.id.me_interest_movie)
  LabelView mInterestMovie;

  @BindView(R.id.rl_me_book)
  RelativeLayout rlInterestBook;

  @BindView(R.id.me_interest_book)
  LabelView mInterestBook;

  @BindView(R.id.rl_me_travel)
  RelativeLayout rlInterestTravel;

  @BindView(R.id.me_interest_travel)
  LabelView mInterestTravel;

  @BindView(R.id.top_shadow)
  View topShadow;

  /**
   * Tapping this layout opens a one-to-one chat through startChat.
   */
  @BindView(R.id.friend_layout_1)
  View friendLayout1;

  @BindView(R.id.friend_1_icon)
  ImageView friendIcon1;

  @BindView(R.id.friend_1_text)
  TextView friendText1;

  /**
   * Tapping this layout runs follow or unfollow; setLoading repaints it as selected (following) or
   * unselected (follow).
   */
  @BindView(R.id.friend_layout_2)
  View friendLayout2;

  @BindView(R.id.friend_2_icon)
  ImageView friendIcon2;

  @BindView(R.id.friend_2_text)
  TextView friendText2;

  /**
   * Id of the shown user, fixed in onCreate and passed to MePresenter, FollowPresenter, chat and
   * the flow screens.
   */
  private String userId;
  /**
   * Uid stored in preferences; showUserInfo compares it with the shown uid to hide the live banner
   * on the viewer's own profile.
   */
  private String myUid;
  /**
   * Read from ARG_TYPE and forwarded unchanged to the followers and favorites screens.
   */
  private int profileType;
  /**
   * Null until passed in the arguments or delivered by the presenter, so most readers below check
   * it for null.
   */
  private UserInfoBean userInfo;
  private PortraitPagerAdapter portraitAdapter;
  /**
   * The current animators are kept so showUserInfo can detach them before attaching fresh ones;
   * otherwise each refresh would stack another listener on the app bar.
   */
  private CollapseImageListener editButtonAnimator;
  private CollapseImageListener menuButtonAnimator;

  /**
   * Starts at -1 and becomes 1 or 0 from hide-state events; onClick passes it as the sex to
   * FlowSettingsActivity only while userInfo is still null.
   */
  private int sex = -1;
  private LocationHelper locator;
  /**
   * Viewer's own position; while it is non-null, onStart does not connect the locator and
   * showLocation can add a distance.
   */
  private Location location;
  private rx.Observable<ControlFlowVisibility> flowVisibilitySubscription;
  private rx.Observable<Integer> pushStreamSubscription;
  private String viewLiveToastText;
  private String guestToastText;
  private MePresenter profilePresenter;
  private AnchorPresenter anchorPresenter;
  private FollowPresenter followHelper;

  /**
   * Created lazily by ensureFollowNotifier the first time a follow message has to be shown.
   */
  private MessageQueue followNotifier;

  /**
   * Last toast shown through onMessageShown, kept so onQueueEmpty can cancel it.
   */
  private Toast toast;

  private void ensureFollowNotifier() {
    if (followNotifier == null) {
      followNotifier = new MessageQueue(this);
    }
  }

  /**
   * Compares the shown id with the logged-in bean in App.userInfo and returns false when no one is
   * logged in; this decides the edit versus menu button, the detail titles and whether chat is
   * allowed.
   */
  private boolean isSelf() {
    UserInfoBean user = App.userInfo;
    return user != null && TextUtils.equals(userId, user.getUid());
  }

  /**
   * Cancels the last toast only when one exists and still has a view, so the final queued message
   * does not linger.
   */
  @Override
  public void onQueueEmpty() {
    if (toast != null && toast.getView() != null) {
      toast.cancel();
    }
  }

  /**
   * Called through PermissionHelper's dispatch in onRequestPermissionsResult once the annotated
   * request is granted, and resumes the location updates the missing permission blocked.
   */
  @OnMPermissionGranted(103)
  public void onLocationPermissionGranted() {
    locator.startUpdates();
  }

  /**
   * With no bean yet it asks the presenter to load one; with a bean from the arguments it renders
   * it right away and asks the presenter only for the extra data. Both branches skip the presenter
   * call when it is null.
   */
  private void refreshUserInfo() {
    if (userInfo == null) {
      if (profilePresenter != null) {
        profilePresenter.loadUserInfo();
      }
    } else {
      showUserInfo(userInfo);
      showMeDetail(userInfo.getMeDetail());
      if (profilePresenter != null) {
        profilePresenter.loadExtras();
      }
    }
  }

  /**
   * Values on the push-stream event pick a toast: 1 shows the view-live text, 2 the guest text,
   * and any other value is ignored. Both texts are loaded in onCreate before this subscription is
   * made.
   */
  private void subscribeStreamEvents() {
    pushStreamSubscription = SubscriptionHub.getInstance().observe("event_push_stream_live");
    pushStreamSubscription.subscribe(new DefaultSubscriber<Integer>() {
      @Override
      public void onNext(Integer start) {
        if (start == 1) {
          ToastUtil2.show(getActivity(), viewLiveToastText);
        } else if (start == 2) {
          ToastUtil2.show(getActivity(), guestToastText);
        }
      }
    });
  }

  /**
   * No chat is opened on one's own profile.
   */
  private void startChat() {
    if (isSelf()) {
      return;
    }
    ImUtil.openChat(getActivity(), userId, SessionTypeEnum.P2P.getValue(), ImUtil.routeGuest);
  }

  /**
   * Releases the handle stored by subscribeStreamEvents; onDestroy calls it.
   */
  private void unsubscribeStreamEvents() {
    SubscriptionHub.getInstance().unsubscribe("event_push_stream_live", pushStreamSubscription);
  }

  /**
   * Maps the hide flag onto the sex field, 1 for hidden and 0 otherwise, just as the
   * flow-visibility subscriber does.
   */
  @Override
  public void showHideState(boolean isHide) {
    sex = isHide ? 1 : 0;
  }

  /**
   * Creates the fragment for a user known only by id; the bean is then loaded by MePresenter after
   * the view exists.
   */
  public static com.obvolio.radar.tv.ui.fragment.MeFragment newInstance(String uid, int type) {
    Bundle args = new Bundle();
    args.putString(ARG_UID, uid);
    args.putInt(ARG_TYPE, type);
    com.obvolio.radar.tv.ui.fragment.MeFragment fragment = new com.obvolio.radar.tv.ui.fragment.MeFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Creates the fragment with a ready bean, which is stored with putSerializable, so the profile
   * renders without waiting for a first load.
   */
  public static com.obvolio.radar.tv.ui.fragment.MeFragment newInstance(UserInfoBean user, int type) {
    Bundle args = new Bundle();
    args.putSerializable(ARG_USER, user);
    args.putInt(ARG_TYPE, type);
    MeFragment fragment = new MeFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Passing true subscribes once and later calls are no-ops while the handle exists; passing false
   * unsubscribes if a handle was ever made.
   */
  private void setFlowVisibilitySubscribed(boolean subscribe) {
    if (subscribe) {
      if (flowVisibilitySubscription == null) {
        flowVisibilitySubscription = SubscriptionHub.getInstance()
            .observe("com.obvolio.radar.tv.flow.constant.BusConstant.CONTROL_FLOW_VISIBILITY");
        // Events are delivered on the main thread, and only those whose uid matches the shown user
        // update the sex field.
        flowVisibilitySubscription.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<ControlFlowVisibility>() {
          @Override
          public void onNext(ControlFlowVisibility visibility) {
            if (TextUtils.equals(visibility.uid, userId)) {
              sex = visibility.isHide ? 1 : 0;
            }
          }
        });
      }
    } else {
      if (flowVisibilitySubscription != null) {
        SubscriptionHub.getInstance().unsubscribe(
            "com.obvolio.radar.tv.flow.constant.BusConstant.CONTROL_FLOW_VISIBILITY", flowVisibilitySubscription);
      }
    }
  }

  /**
   * Reads the arguments, builds the location helper and opens the bus subscriptions; the view is
   * not yet available here.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    // Resolved now because the stream-event subscriber created at the end of this method shows
    // these texts.
    viewLiveToastText = getString(R.string.Profile_toast_viewlive);
    guestToastText = getString(R.string.Profile_toast_guest);

    myUid = PrefsUtil.getString(App.getAppContext(), "uid");
    anchorPresenter = new AnchorPresenter(this);

    // The user id comes from the first available source: the passed bean's uid, then ARG_UID, then
    // the "uid" preference, then App.userInfo. For example, newInstance("", 0) with a stored
    // preference uid shows the viewer's own profile.
    if (args != null) {
      userInfo = (UserInfoBean) args.getSerializable(ARG_USER);
      if (userInfo == null) {
        userId = args.getString(ARG_UID);
        if (TextUtils.isEmpty(userId)) {
          userId = PrefsUtil.getString(getActivity(), "uid");
          if (TextUtils.isEmpty(userId)) {
            UserInfoBean userInfo = App.userInfo;
            if (userInfo != null) {
              userId = userInfo.getUid();
            }
          }
        }
      } else {
        userId = userInfo.getUid();
      }

      // Defaults to 0 when ARG_TYPE is missing.
      profileType = args.getInt(ARG_TYPE);
    }

    setFlowVisibilitySubscribed(true);

    LocationInfo locationInfo = UserInfoViews.getLocationInfo(getContext());
    LogUtil.log(TAG,
        "onCreate: location_" + (locationInfo == null ? "null"
            : ", lat, lng," + locationInfo.getLatitude() + "," + locationInfo.getLongitude() + ", time "
                + locationInfo.getTime() + ", timeGap" + (System.currentTimeMillis() - locationInfo.getTime())));
    // A cached fix is reused only if younger than 10 * 60 * 1000 = 600000 ms; a fix taken four
    // minutes ago is reused, so onStart skips connecting the locator, while an eleven-minute-old
    // fix is dropped.
    if ((locationInfo != null) && ((System.currentTimeMillis() - locationInfo.getTime()) < (10L * 60 * 1000))) {
      location = new Location("?");
      location.setLatitude(locationInfo.getLatitude());
      location.setLongitude(locationInfo.getLongitude());
    }
    LocationHelper.Builder builder = new LocationHelper.Builder(getContext());
    builder.setShowResolution(true);
    builder.setPermissionListener(new LocationHelper.PermissionRequiredListener() {
      @Override
      public void onPermissionsRequired(List<String> missing) {
        int type = profileType;
      }
    });
    // Status 1 delivers a position, which is shown before updates stop; statuses 2 and 3 stop
    // updates without a position; any other status leaves updates running.
    builder.setLocationLoadedListener(new LocationHelper.LocationLoadedListener() {
      @Override
      public void onLocationLoaded(int status, Location location) {
        if (status == 1) {
          onLocationReceived(location);
          locator.stopUpdates();
        } else if (status == 2 || status == 3) {
          locator.stopUpdates();
        }
      }
    });
    locator = builder.build();

    subscribeStreamEvents();

  }

  /**
   * Stores the viewer's position so later showUserInfo calls reuse it, then redraws the location
   * row at once.
   */
  private void onLocationReceived(Location location) {
    LogUtil.log(TAG, "onGetLocation: ");
    this.location = location;
    showLocation(userInfo, location);
  }

  /**
   * Binds the views, creates the presenter and chooses the initial header buttons from isSelf;
   * rendering of user data waits until onViewCreated.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_me, container, false);
    ButterKnife.bind(this, rootView);
    // The presenter is built here, after ButterKnife.bind, because its callbacks write into the
    // bound views.
    profilePresenter = new MePresenter(getContext(), userId, this);
    profilePresenter.setView(this);
    friendLayout1.setOnClickListener(this);
    friendLayout2.setOnClickListener(this);
    flMenu.setOnClickListener(this);
    llFlow.setOnClickListener(this);
    liveRoot.setOnClickListener(this);

    // Blends the nickname color between the expanded and collapsed colors as the app bar scrolls.
    appBarLayout.addOnOffsetChangedListener(new CollapseTextColorListener(collapsingLayout,
        getResources().getColor(R.color.partner_action_bar_expand_text),
        getResources().getColor(R.color.partner_action_bar_collapse_text), tvNickname));

    // Own profile gets the edit icon and hides the chat/follow bar; other profiles get the menu
    // icon. showUserInfo repeats this once the bean arrives.
    if (isSelf()) {
      ivEdit.setVisibility(View.VISIBLE);
      ivMenu.setVisibility(View.GONE);
      editButtonAnimator = new CollapseImageListener(collapsingLayout, R.drawable.icon_me_edit_profile,
          R.drawable.icon_me_edit_profile_black, ivEdit);
      appBarLayout.addOnOffsetChangedListener(editButtonAnimator);
      setFriendContainerVisible(true, View.GONE);
    } else {
      ivEdit.setVisibility(View.GONE);
      ivMenu.setVisibility(View.VISIBLE);
      menuButtonAnimator = new CollapseImageListener(collapsingLayout, R.drawable.ic_flow_menu_more_white,
          R.drawable.ic_flow_menu_more_dark, ivMenu);
      appBarLayout.addOnOffsetChangedListener(menuButtonAnimator);
    }
    return rootView;
  }

  /**
   * The pager adapter must exist before refreshUserInfo, because showUserInfo writes its image
   * list straight into portraitAdapter.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    portraitAdapter = new PortraitPagerAdapter();
    portraitPager.setAdapter(portraitAdapter);
    pageIndicator.setViewPager(portraitPager);
    refreshUserInfo();
    // On Lollipop and later, checks the direct parent and the grandparent for a
    // FitSystemFrameLayout and stops at the first one found.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ViewParent parent = view.getParent();
      for (int i = 0; i < 2 && parent != null; parent = parent.getParent(), i++) {
        if (parent instanceof FitSystemFrameLayout) {
          ((FitSystemFrameLayout) parent).setApplyWindowInsetsListener(new FitSystemFrameLayout.ApplyWindowInsetsListener() {
            @TargetApi(20)
            @Override
            public void onApplyWindowInsets(View view, WindowInsets insets) {

              // Pushes the top shadow below the status bar by setting its top padding to the
              // window's top inset, keeping the other paddings.
              topShadow.setPadding(topShadow.getPaddingLeft(), insets.getSystemWindowInsetTop(),
                  topShadow.getPaddingRight(), topShadow.getPaddingBottom());
            }
          });
          break;
        }
      }
    }
  }

  /**
   * Starts location lookup only when no position is known yet; onStop always stops and disconnects
   * it.
   */
  @Override
  public void onStart() {
    super.onStart();
    if (location == null) {
      locator.connect();
    }
    LogUtil.log(TAG, "onStart: ");
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards the result so methods annotated with OnMPermissionGranted, such as
    // onLocationPermissionGranted, are invoked.
    PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  @Override
  public void onStop() {
    super.onStop();
    locator.stopAndDisconnect();
    LogUtil.log(TAG, "onStop: ");
  }

  /**
   * Used as the follow state: true means following. It stores 1 or 0 into the bean's follow flag
   * and restyles the follow button, and while following it makes the button unclickable when
   * ImageUrlUtil.isValueThree holds for the user id.
   */
  @Override
  public void setLoading(boolean isLoading) {
    if (userInfo != null) {
      userInfo.setIsFollow(isLoading ? 1 : 0);
    }
    if (isLoading) {
      friendLayout2.setSelected(true);
      friendIcon2.setSelected(true);
      friendText2.setText(getString(R.string.profile_button_following));
      friendText2.setTextColor(App.getAppContext().getResources().getColor(R.color.black));
      if (ImageUrlUtil.isValueThree(userId)) {
        friendLayout2.setClickable(false);
      }
    } else {
      friendLayout2.setSelected(false);
      friendIcon2.setSelected(false);
      friendText2.setText(getString(R.string.profile_button_follow));
      friendText2.setTextColor(App.getAppContext().getResources().getColor(R.color.white));
    }
  }

  /**
   * Does nothing once the fragment is detached; when the flag is true it queues the following
   * message through the lazily created notifier.
   */
  @Override
  public void setEmpty(boolean isEmpty) {
    if (isDetached()) {
      return;
    }
    if (isEmpty) {
      ensureFollowNotifier();

      followNotifier.show(getString(R.string.following_anchor));
    }
  }

  /**
   * Requires portraitAdapter and the bound views, so it may only run after onViewCreated. It also
   * replaces the userInfo field with the given bean.
   */
  @Override
  public void showUserInfo(UserInfoBean userInfo) {
    this.userInfo = userInfo;
    portraitAdapter.setImages(userInfo.getUserImageList());
    portraitAdapter.notifyDataSetChanged();
    pageIndicator.notifyDataSetChanged();

    // The page indicator is hidden for a null list or exactly one image; any other size, including
    // an empty list, leaves it visible.
    if ((userInfo.getUserImageList() == null) || (userInfo.getUserImageList().size() == 1)) {
      pageIndicator.setVisibility(View.GONE);
    } else {
      pageIndicator.setVisibility(View.VISIBLE);
    }

    // Counts are shown unless ImageUrlUtil.isValueThree holds for the uid; INVISIBLE keeps the
    // row's space in the layout.
    if (!ImageUrlUtil.isValueThree(userInfo.getUid())) {
      llLikeInfo.setVisibility(View.VISIBLE);
      mMeHeaderLikes.setText(TextFormatter.formatCount(userInfo.getLike()));
      mMeHeaderFollowers.setText(TextFormatter.formatCount(userInfo.getFollower()));
      mMeHeaderFavorites.setText(TextFormatter.formatCount(userInfo.getFavorites()));
    } else {
      llLikeInfo.setVisibility(View.INVISIBLE);
    }

    // A returned icon of 0 is used in the check below as "no level icon".
    int streamer = ImageLevels.RankIcons.getRankIcon(userInfo.getStreamerLvl());
    LayoutUtils.setLevelImage(ivStreamerLevel, streamer);

    int watcher = ImageLevels.ConsumeLevelIcons.getLevelIcon(userInfo.getGrade());
    LayoutUtils.setLevelImage(ivWatcherLevel, watcher);

    tvUserName.setText("@" + userInfo.getName());
    if (!TextUtils.isEmpty(userInfo.getNickname())) {
      tvNickname.setText(userInfo.getNickname());
    } else {
      tvNickname.setText("");
    }
    if (TextUtils.isEmpty(userInfo.getUser_title())) {
      tvUserTitle.setVisibility(View.GONE);
    } else {
      tvUserTitle.setVisibility(View.VISIBLE);
      tvUserTitle.setText(userInfo.getUser_title());
    }

    ivCertification.setVisibility(ImageUrlUtil.isTrue(userInfo.getIs_real()) ? View.VISIBLE : View.GONE);

    // Sex 0 counts as unknown. Age is shown only when it is not hidden, a birthday string exists
    // and the computed age is nonzero.
    boolean isShowSex = (userInfo.getSex() != 0);
    int age = ImageUrlUtil.getAge(userInfo.getBirthday());

    boolean isShowAge = !userInfo.isHideAge() && !TextUtils.isEmpty(userInfo.getBirthday()) && (age != 0);

    // Badge background: sex 1 gets the male drawable and sex 2 the female one; a sex of 0 shown
    // with an age gets the neutral drawable; any other nonzero sex keeps the previous background.
    if (isShowSex || isShowAge) {
      llAge.setVisibility(View.VISIBLE);
      if (isShowAge && isShowSex) {
        spaceAge.setVisibility(View.VISIBLE);
      } else {
        spaceAge.setVisibility(View.GONE);
      }
      if (isShowAge) {
        tvAge.setVisibility(View.VISIBLE);
        tvAge.setText(String.valueOf(age));
      } else {
        tvAge.setVisibility(View.GONE);
      }
      if (isShowSex) {
        if (userInfo.getSex() == 1) {
          ivSex.setImageResource(R.drawable.ic_me_male);
          llAge.setBackgroundResource(R.drawable.me_gender_male);
        } else if (userInfo.getSex() == 2) {
          ivSex.setImageResource(R.drawable.ic_me_female);
          llAge.setBackgroundResource(R.drawable.me_gender_female);
        }
      } else {
        llAge.setBackgroundResource(R.drawable.me_gender_third);
      }
    } else {
      llAge.setVisibility(View.GONE);
    }

    // An index of -1 means no constellation could be derived from the birthday, and the badge is
    // hidden.
    int consNum = Constellation.getConstellationIndex(userInfo.getBirthday());
    if (consNum != -1) {
      llConstellation.setVisibility(View.VISIBLE);
      llConstellation.setBackgroundResource(Constellation.getMeConstellationIcon(consNum));
      ivConstellation.setImageResource(Constellation.getConstellationIcon(consNum));
      tvConstellation.setText(Constellation.getConstellationName(consNum));
    } else {
      llConstellation.setVisibility(View.GONE);
    }

    // The badge row is hidden only when every badge is empty: both level icons 0, no age, no sex,
    // no constellation and no title.
    if ((streamer == 0) && (watcher == 0) && (!isShowAge) && (!isShowSex) && (consNum == -1)
        && TextUtils.isEmpty(userInfo.getUser_title())) {
      llUserIconLayout.setVisibility(View.GONE);
    } else {
      llUserIconLayout.setVisibility(View.VISIBLE);
    }

    // Redrawn here with the stored viewer position, which may still be null, in which case no
    // distance is shown.
    showLocation(userInfo, location);

    boolean isOwner = isSelf();
    // Detaching the previous animators before attaching new ones keeps exactly one collapse
    // listener per icon across repeated refreshes.
    if (editButtonAnimator != null) {
      appBarLayout.removeOnOffsetChangedListener(editButtonAnimator);
    }
    if (menuButtonAnimator != null) {
      appBarLayout.removeOnOffsetChangedListener(menuButtonAnimator);
    }

    if (isOwner) {
      ivEdit.setVisibility(View.VISIBLE);
      ivMenu.setVisibility(View.GONE);
      editButtonAnimator = new CollapseImageListener(collapsingLayout, R.drawable.icon_me_edit_profile,
          R.drawable.icon_me_edit_profile_black, ivEdit);
      appBarLayout.addOnOffsetChangedListener(editButtonAnimator);
      setFriendContainerVisible(true, View.GONE);
    } else {
      // Other profiles get the follow button painted from the bean's follow flag, where any
      // nonzero value counts as following.
      setLoading(userInfo.getIsFollow() != 0);
      ivEdit.setVisibility(View.GONE);
      ivMenu.setVisibility(View.VISIBLE);
      menuButtonAnimator = new CollapseImageListener(collapsingLayout, R.drawable.ic_flow_menu_more_white,
          R.drawable.ic_flow_menu_more_dark, ivMenu);
      appBarLayout.addOnOffsetChangedListener(menuButtonAnimator);
    }

    tvId.setText(userInfo != null ? userInfo.getUid() : userId);

    // The live banner appears only when the user is live and is not the viewer. liveTime is in
    // seconds: a last live time 600 seconds before now gives 600, which is passed to the duration
    // formatter.
    if (userInfo.getIsLive() && !userInfo.getUid().equals(myUid)) {
      liveRoot.setVisibility(View.VISIBLE);
      int liveTime = (int) (System.currentTimeMillis() / 1000 - userInfo.getmUserRoomInfo().getLastLiveTime());
      liveDescribeTv.setText(getString(R.string.profile_view_live, TextFormatter.formatDuration(liveTime)));
    } else {
      liveRoot.setVisibility(View.GONE);
    }

  }

  /**
   * Returns early when the view is not bound. Bit 1 needs a viewer position and both stored
   * coordinates parsing as doubles; bit 2 needs a stored time that parses as a long. A failed
   * parse is logged and leaves its bit clear.
   */
  private void showLocation(UserInfoBean userInfo, Location location) {
    if (llLocation == null) {
      return;
    }
    if ((userInfo != null) && (userInfo.getMeLocation() != null)) {
      MeLocation meLocation = userInfo.getMeLocation();
      // bit 1: the distance to the user can be shown, bit 2: the user's location time is known
      int bitmask = 0;

      double userLat = 0, userLng = 0;
      long time = 0;
      if (!TextUtils.isEmpty(meLocation.getLatitude()) && !TextUtils.isEmpty(meLocation.getLongitude())
          && (location != null)) {
        try {
          userLat = Double.parseDouble(meLocation.getLatitude());
          userLng = Double.parseDouble(meLocation.getLongitude());
          bitmask |= 1;
        } catch (Exception e) {
          LogUtil.logError(TAG, "MeFragment,showLocationLayout: ", e);
        }
      }
      if (!TextUtils.isEmpty(meLocation.getTime())) {
        try {
          long parsedTime = Long.parseLong(meLocation.getTime());
          // a time given in seconds is turned into milliseconds
          if (parsedTime < 10000000000L) {
            parsedTime *= 1000;
          }
          // A negative time is not assigned, so time stays 0, yet bit 2 is still set and the label
          // is built from 0.
          if (parsedTime >= 0) {
            time = parsedTime;
          }
          time /= 1000;
          bitmask |= 2;
        } catch (Exception e) {
          LogUtil.logError(TAG, "MeFragment,showLocationLayout: ", e);
        }
      }

      // The pin icon follows whether a place name exists, independent of the distance and time
      // bits.
      if (!TextUtils.isEmpty(userInfo.getLocation())) {
        ivLocation.setVisibility(View.VISIBLE);
      } else {
        ivLocation.setVisibility(View.GONE);
      }

      // A mask of 0 leaves the row's visibility as it was.
      switch (bitmask) {
        case 1:
          llLocation.setVisibility(View.VISIBLE);
          // location only
          StringBuilder sb1 = new StringBuilder();

          if (!TextUtils.isEmpty(userInfo.getLocation())) {
            sb1.append(userInfo.getLocation());
          }

          if (location != null) {
            sb1.append("(");
            // Great-circle distance in miles between the shown user's stored coordinates and the
            // viewer's position.
            double distance = DistanceUtil.haversineMiles(userLat, userLng, location.getLatitude(), location.getLongitude());
            sb1.append(DistanceUtil.formatDistance(distance)).append(" mi");
            sb1.append(")");
          }
          tvLocation.setText(sb1);
          break;
        case 2:
          llLocation.setVisibility(View.VISIBLE);
          // time only

          StringBuilder sb2 = new StringBuilder();
          if (!TextUtils.isEmpty(userInfo.getLocation())) {
            sb2.append(userInfo.getLocation());
          }
          sb2.append("(").append(DistanceUtil.formatElapsedLabel(time)).append(")");
          tvLocation.setText(sb2);
          break;
        case 3:
          llLocation.setVisibility(View.VISIBLE);
          // location + time
          StringBuilder sb3 = new StringBuilder();

          if (!TextUtils.isEmpty(userInfo.getLocation())) {
            sb3.append(userInfo.getLocation());
          }
          sb3.append("(");
          if (location != null) {
            // Both values share one bracket, with the distance first and the elapsed label after a
            // dash.
            double distance = DistanceUtil.haversineMiles(userLat, userLng, location.getLatitude(), location.getLongitude());
            sb3.append(DistanceUtil.formatDistance(distance)).append(" mi").append(" - ");
          }
          sb3.append(DistanceUtil.formatElapsedLabel(time)).append(")");
          tvLocation.setText(sb3);
          break;
        default:
          break;
      }
    } else {
      llLocation.setVisibility(View.GONE);
    }

  }

  /**
   * Layout params and the behavior are applied only after the container has been laid out; until
   * then a one-shot global layout listener, which removes itself first, defers the work.
   */
  private void setFriendContainerVisible(final boolean keepVisibility, final int visibility) {
    if (ViewCompat.isLaidOut(friendContainer)) {
      applyFriendContainerVisibility(keepVisibility, visibility);
    } else {
      friendContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          try {
            friendContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            applyFriendContainerVisibility(keepVisibility, visibility);
          } catch (Exception e) {
            LogUtil.logError("debug_log", "PostDetailActivity,onGlobalLayout: ", e);
          }
        }
      });
    }
  }

  /**
   * Passes the keep-visibility flag to the scroll-to-hide behavior, when the container has one,
   * before setting the visibility itself.
   */
  private void applyFriendContainerVisibility(boolean keepVisibility, int visibility) {
    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) friendContainer.getLayoutParams();
    if (layoutParams.getBehavior() != null) {
      ((ScrollToHideFooterBehavior) layoutParams.getBehavior()).setKeepVisibility(keepVisibility);
    }
    friendContainer.setVisibility(visibility);
  }

  /**
   * Routes taps by view id: chat, follow, edit or menu, flow page, and the live banner.
   */
  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.friend_layout_1) {
      startChat();
    } else if (v.getId() == R.id.friend_layout_2) {

      // The follow presenter is made once, on the first tap after the bean has loaded, seeded with
      // the bean's follow flag being exactly 1; taps before the bean loads do nothing.
      if (followHelper == null && !TextUtils.isEmpty(userId) && userInfo != null) {
        followHelper = new FollowPresenter(getContext(), userId, userInfo.getIsFollow() == 1, this);
        followHelper.setShowMessage(true);
      }

      if (followHelper != null) {
        followHelper.onFollowButtonClick();
      }
    } else if (v.getId() == R.id.fl_menu) {
      // Owners open the editor with the current bean for a result; others open the flow settings
      // for this user.
      if (isSelf()) {
        Intent intent = new Intent(getContext(), EditProfileActivity.class);
        intent.putExtra("user_info", userInfo);
        startActivityForResult(intent, REQUEST_REFRESH);
      } else {

        Context context = getContext();
        String anchorId = userId;
        // While the bean is missing, the sex field and an empty name are passed instead.
        int anchorSex = userInfo != null ? userInfo.getSex() : sex;
        String anchorName = userInfo != null ? userInfo.getName() : "";
        startActivity(FlowSettingsActivity.newIntent(context, anchorId, anchorSex, anchorName));
      }
    } else if (v.getId() == R.id.ll_flow) {
      startActivity(FlowPageActivity.newIntent(getContext(), userId));
    } else if (v.getId() == R.id.ll_watch_profile_live_root) {
      // Posts a close event on the bus before the anchor lookup that leads to the live player.
      SubscriptionHub.getInstance().post("event_profile_close_precious_live", Boolean.valueOf(true));
      openLive(userInfo);
    }

  }

  protected void onInterestItemClick(View view) {
    if (view.getId() == rlInterestSport.getId()) {
    } else if (view.getId() == rlInterestMusic.getId()) {

    } else if (view.getId() == rlInterestFood.getId()) {

    } else if (view.getId() == rlInterestMovie.getId()) {

    } else if (view.getId() == rlInterestBook.getId()) {

    } else if (view.getId() == rlInterestTravel.getId()) {

    }
  }

  /**
   * Returns early without a bean; the follower and favorites branches open their lists for the
   * shown uid and pass profileType along.
   */
  protected void onLikeLayoutItemClick(View view) {
    if (userInfo == null) {
      return;
    }

    if (view.getId() == R.id.me_likes) {
    } else if (view.getId() == R.id.me_follower) {
      Intent intent = new Intent(getContext(), FollowersActivity.class);
      intent.putExtra("anchor_id_to_followers", userInfo.getUid());
      intent.putExtra("profile_type", profileType);
      startActivity(intent);
    } else if (view.getId() == R.id.me_favorites) {
      Intent intent = new Intent(getContext(), FavoritesActivity.class);
      intent.putExtra("ahchor_id_to_favorites", userInfo.getUid());
      intent.putExtra("profile_type", profileType);
      startActivity(intent);
    }

  }

  protected void onDetailItemClick(View view) {
    if (view.getId() == rlSignature.getId()) {
    } else if (view.getId() == rlLoveState.getId()) {

    } else if (view.getId() == rlWork.getId()) {

    } else if (view.getId() == rlEducation.getId()) {

    } else if (view.getId() == rlAddress.getId()) {

    } else if (view.getId() == rlCommentLabel.getId()) {

    } else if (view.getId() == rlRegisterDate.getId()) {

    }
  }

  /**
   * Accepts a null detail. Each row is shown only if its value is present, and the section title
   * and container show if at least one row does. The id row depends only on the bean's uid.
   */
  @Override
  public void showMeDetail(MeDetail meDetail) {

    boolean isShowDetail = false;
    if (!TextUtils.isEmpty(userInfo != null ? userInfo.getUid() : "")) {
      isShowDetail = true;
      rlId.setVisibility(View.VISIBLE);
    } else {
      rlId.setVisibility(View.GONE);
    }
    String registerDateString = null;
    if (meDetail != null && meDetail.getRegisterDate() != 0) {
      registerDateString = meDetail.registerDateString();
    }
    // When the detail has no register date, a temporary MeDetail is filled with the bean's
    // register time so the same formatter produces the string.
    if (TextUtils.isEmpty(registerDateString) && userInfo != null && userInfo.getRegisterTime() != 0) {
      MeDetail registerDetail = new MeDetail();
      registerDetail.setRegisterDate(userInfo.getRegisterTime());
      registerDateString = registerDetail.registerDateString();
    }
    if (!TextUtils.isEmpty(registerDateString)) {
      isShowDetail = true;
      rlRegisterDate.setVisibility(View.VISIBLE);
    } else {
      rlRegisterDate.setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(userInfo != null ? userInfo.getSignature() : "")) {
      isShowDetail = true;
      rlSignature.setVisibility(View.VISIBLE);
    } else {
      rlSignature.setVisibility(View.GONE);
    }

    if ((meDetail != null) && (!TextUtils.isEmpty(meDetail.getAddress()))) {
      isShowDetail = true;
      rlAddress.setVisibility(View.VISIBLE);
    } else {
      rlAddress.setVisibility(View.GONE);
    }

    if ((meDetail != null) && (!TextUtils.isEmpty(meDetail.getLoveState()))) {
      isShowDetail = true;
      rlLoveState.setVisibility(View.VISIBLE);
    } else {
      rlLoveState.setVisibility(View.GONE);
    }

    if ((meDetail != null) && (!TextUtils.isEmpty(meDetail.getWork()))) {
      isShowDetail = true;
      rlWork.setVisibility(View.VISIBLE);
    } else {
      rlWork.setVisibility(View.GONE);
    }

    if ((meDetail != null) && (!TextUtils.isEmpty(meDetail.getEducation()))) {
      isShowDetail = true;
      rlEducation.setVisibility(View.VISIBLE);
    } else {
      rlEducation.setVisibility(View.GONE);
    }

    if ((meDetail != null) && (!CollectionUtil.isEmpty(meDetail.getCommentLabel()))) {
      isShowDetail = true;
      rlCommentLabel.setVisibility(View.VISIBLE);
    } else {
      rlCommentLabel.setVisibility(View.GONE);
    }

    // Chooses the "my" wording for the section titles on one's own profile.
    boolean isSelfProfile = isSelf();

    if (isShowDetail) {
      llDetail.setVisibility(View.VISIBLE);
      tvDetailTitle.setVisibility(View.VISIBLE);
      if (isSelfProfile) {
        tvDetailTitle.setText(getString(R.string.profile_view_myDetails));
      } else {
        tvDetailTitle.setText(getString(R.string.profile_view_details));
      }

      tvSignature.setText(userInfo != null ? userInfo.getSignature() : "");
      tvLoveState.setText(meDetail == null ? "" : meDetail.getLoveState());
      tvWork.setText(meDetail == null ? "" : meDetail.getWork());
      tvEducation.setText(meDetail == null ? "" : meDetail.getEducation());
      tvAddress.setText(meDetail == null ? "" : meDetail.getAddress());
      tvCommentLabel.setLabel(meDetail == null ? Collections.emptyList() : meDetail.getCommentLabel());
      tvRegisterDate.setText((registerDateString != null ? registerDateString : ""));
      tvId.setText(userInfo != null ? userInfo.getUid() : userId);
    } else {
      llDetail.setVisibility(View.GONE);
      tvDetailTitle.setVisibility(View.GONE);
    }

    // Interest rows are evaluated only with a non-null detail; with a null detail their visibility
    // is left unchanged and the section is hidden below.
    boolean isShowSelfInterest = false;
    if (meDetail != null) {
      if (!CollectionUtil.isEmpty(meDetail.getSports())) {
        isShowSelfInterest = true;
        rlInterestSport.setVisibility(View.VISIBLE);
      } else {
        rlInterestSport.setVisibility(View.GONE);
      }

      if (!CollectionUtil.isEmpty(meDetail.getMusics())) {
        isShowSelfInterest = true;
        rlInterestMusic.setVisibility(View.VISIBLE);
      } else {
        rlInterestMusic.setVisibility(View.GONE);
      }

      if (!CollectionUtil.isEmpty(meDetail.getFoods())) {
        isShowSelfInterest = true;
        rlInterestFood.setVisibility(View.VISIBLE);
      } else {
        rlInterestFood.setVisibility(View.GONE);
      }

      if (!CollectionUtil.isEmpty(meDetail.getMovies())) {
        isShowSelfInterest = true;
        rlInterestMovie.setVisibility(View.VISIBLE);
      } else {
        rlInterestMovie.setVisibility(View.GONE);
      }

      if (!CollectionUtil.isEmpty(meDetail.getBooks())) {
        isShowSelfInterest = true;
        rlInterestBook.setVisibility(View.VISIBLE);
      } else {
        rlInterestBook.setVisibility(View.GONE);
      }

      if (!CollectionUtil.isEmpty(meDetail.getTravels())) {
        isShowSelfInterest = true;
        rlInterestTravel.setVisibility(View.VISIBLE);
      } else {
        rlInterestTravel.setVisibility(View.GONE);
      }
    }

    if (isShowSelfInterest && (meDetail != null)) {
      if (isSelfProfile) {
        tvInterestTitle.setText(getString(R.string.profile_view_myInterests));
      } else {
        tvInterestTitle.setText(getString(R.string.profile_view_interests));
      }
      tvInterestTitle.setVisibility(View.VISIBLE);
      llInterest.setVisibility(View.VISIBLE);

      mInterestSport.setLabel(meDetail.getSports());
      mInterestMusic.setLabel(meDetail.getMusics());
      mInterestFood.setLabel(meDetail.getFoods());
      mInterestMovie.setLabel(meDetail.getMovies());
      mInterestBook.setLabel(meDetail.getBooks());
      mInterestTravel.setLabel(meDetail.getTravels());

    } else {
      tvInterestTitle.setVisibility(View.GONE);
      llInterest.setVisibility(View.GONE);
    }

  }

  /**
   * Shows the flow strip and loads one URL into each thumbnail in order, centre-cropped with
   * rounded corners; thumbnails beyond the list size keep their earlier state.
   */
  @Override
  public void showFlowImages(List<String> images) {
    llFlow.setVisibility(View.VISIBLE);
    ImageView[] imageViews = new ImageView[] {ivFlow1, ivFlow2, ivFlow3};
    int size = images.size();

    for (int i = 0; i < size; i++) {
      imageViews[i].setVisibility(View.VISIBLE);
      com.bumptech.glide.DrawableTypeRequest<String> req = Glide.with(getContext()).load(images.get(i));
      req.centerCrop();
      req.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] {
          new RoundedCornersTransformation2(getContext(), 3.0F)});
      req.into(imageViews[i]);
    }
  }

  /**
   * Skips the toast once detached or without a context, and keeps the toast so onQueueEmpty can
   * cancel it.
   */
  @Override
  public void onMessageShown(String message) {
    if (isDetached() || getContext() == null) {
      return;
    }
    toast = ToastUtil2.showToast(getContext(), message, true);

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  /**
   * Only a successful result from the edit screen is used; its returned bean, when present,
   * replaces the current one and redraws the profile.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_REFRESH) {
      if (resultCode == Activity.RESULT_OK) {
        UserInfoBean temp = (UserInfoBean) data.getSerializableExtra("user_info");
        LogUtil.log("debug_log", TAG + " UserTitle --> " + (temp == null ? null : temp.getUser_title()));
        if (temp != null) {
          setUserInfo(temp);
        }
      }
    }
  }

  /**
   * Releases the follow presenter if one was made, the flow-visibility and stream subscriptions,
   * and the anchor presenter's subscriptions.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (followHelper != null) {
      followHelper.onDestroy();
    }
    setFlowVisibilitySubscribed(false);
    anchorPresenter.unsubscribeAll();
    unsubscribeStreamEvents();
  }

  /**
   * Replaces the bean and redraws header and details; the view must already exist because
   * showUserInfo writes into the pager adapter.
   */
  public void setUserInfo(UserInfoBean user) {
    userInfo = user;
    showUserInfo(userInfo);
    showMeDetail(userInfo.getMeDetail());
  }

  /**
   * Page views are wrapped in holders, and up to six released holders are pooled for reuse instead
   * of inflating new layouts.
   */
  private class PortraitPagerAdapter extends PagerAdapter {
    private List<String> images;
    private androidx.core.util.Pools.SimplePool<PortraitHolder> holderPool;
    private LayoutInflater inflater;

    PortraitPagerAdapter() {
      this.holderPool = new androidx.core.util.Pools.SimplePool<>(6);
      this.inflater = LayoutInflater.from(getContext());
    }

    public void setImages(List<String> images) {
      this.images = images;
    }

    @Override
    public int getCount() {
      // A null list is treated as zero pages.
      return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
      PortraitHolder holder = (PortraitHolder) o;
      return view == holder.view;
    }

    /**
     * Pages are matched by URL, so after notifyDataSetChanged a page whose image is still in the
     * list moves to its new index and one whose image is gone returns POSITION_NONE and is
     * destroyed.
     */
    @Override
    public int getItemPosition(Object object) {
      if (images != null) {
        PortraitHolder holder = (PortraitHolder) object;
        final int count = images.size();
        for (int i = 0; i < count; i++) {
          if (TextUtils.equals(holder.url, images.get(i))) {
            return i;
          }
        }
      }
      return POSITION_NONE;
    }

    /**
     * Reuses a pooled holder or inflates a new one, records the URL for getItemPosition, attaches
     * the view and loads the image with Glide caching all variants on disk.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      PortraitHolder holder = holderPool.acquire();
      if (holder == null) {
        holder = new PortraitHolder();
        holder.view = inflater.inflate(R.layout.item_me_portrait_pager, container, false);
        holder.image = holder.view.findViewById(R.id.iv_item);
      }
      holder.url = images.get(position);
      container.addView(holder.view);
      com.bumptech.glide.DrawableTypeRequest<String> request = Glide.with(getContext()).load(images.get(position));
      request.diskCacheStrategy(DiskCacheStrategy.ALL);
      request.into(holder.image);
      return holder;
    }

    /**
     * Detaches the view and clears its image before pooling the holder, so a reused page does not
     * flash the old picture.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      PortraitHolder holder = (PortraitHolder) object;
      container.removeView(holder.view);
      holder.image.setImageDrawable(null);

      holderPool.release(holder);
    }
  }

  private class PortraitHolder {
    public View view;
    public ImageView image;
    public String url;
  }

  /**
   * Copies the anchor response into the item the stream launcher expects; the sex string is parsed
   * with Integer.parseInt and the status is turned into a string.
   */
  private FeaturedItemInfo toFeaturedItemInfo(GetAnchorResponse.GetAnchorData anchorData) {
    FeaturedItemInfo item = new FeaturedItemInfo();

    item.setUserimg(anchorData.getUserimg());
    item.setCity(anchorData.getCity());
    item.setCountry(anchorData.getCountry());
    item.setState(anchorData.getState());
    item.setFans(anchorData.getFans());
    item.setId(anchorData.getId());
    item.setImRoomid(anchorData.getImRoomid());
    item.setLevel(anchorData.getLevel());
    item.setUname(anchorData.getUname());
    item.setStatus("" + anchorData.getStatus());
    item.setSignature(anchorData.getSignature());
    item.setSex(Integer.parseInt(anchorData.getSex()));
    item.setPush_url(anchorData.getPushUrl());
    item.setPull_url(anchorData.getPullUrl());
    item.setPicture(anchorData.getPicture());
    item.setImRoomAdmin(anchorData.getImRoomAdmin());
    item.setUid(anchorData.getUid());
    item.setLive_status(anchorData.getLiveStatus());
    item.setOnline_num(anchorData.getOnlineNum());
    item.setIs_real(anchorData.getIsReal());
    item.setSdk(anchorData.getSdk());
    item.setChannelName(anchorData.getChannelName());
    item.setBroadcast(anchorData.getBroadcast());
    return item;
  }

  /**
   * The uid string is parsed as an int for the anchor lookup; the answer comes back through
   * showAnchorData.
   */
  private void openLive(UserInfoBean p) {
    anchorPresenter.loadAnchorInfo(Integer.parseInt(p.getUid()));
  }

  /**
   * Callback from AnchorPresenter; converts the anchor data and starts pulling the stream in the
   * host activity.
   */
  @Override
  public void showAnchorData(GetAnchorResponse.GetAnchorData anchorData) {
    anchorData.getLiveStatus();
    StreamLauncher.pullStream(getActivity(), toFeaturedItemInfo(anchorData));
  }

}
