/*
 * Hosts two MomentFragment tabs, a popup that switches between them, and a fan of capture buttons
 * (take photo, choose from album, take video) that springs out of a navigation icon. Tapping a
 * button requests permissions, launches the camera or picker, and hands the result to
 * FlowCreationActivity. Events arrive as SubscriptionHub topics: home page selection, type-change
 * taps, choose-photo taps, new-data flags, loaded notices and the guide trigger. These
 * subscriptions are opened in onCreate, onCreateView and onViewCreated and closed in onDestroyView
 * or onDestroy. Upload outcomes arrive by broadcast and are turned into a has-data flag pushed to
 * registered LoadingListeners. preparePhotoState and the showing/hiding flags tie the show and
 * hide animations to the touch handler that dismisses the buttons.
 */
package com.obvolio.radar.tv.flow;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.flow.cache.FlowPostRepository;
import com.obvolio.radar.tv.flow.cache.dao.FlowNoticeDao;
import com.obvolio.radar.tv.flow.convert.CameraFileUtil;
import com.obvolio.radar.tv.flow.convert.FlowPostUtil;
import com.obvolio.radar.tv.flow.database.table.FlowPostTable;
import com.obvolio.radar.tv.flow.database.table.TbFlowNotice;
import com.obvolio.radar.tv.flow.menu.MenuPopup;
import com.obvolio.radar.tv.flow.mention.PostListView;
import com.obvolio.radar.tv.flow.listeners.LoadingListener;
import com.obvolio.radar.tv.flow.upload.FileUploadService;
import com.obvolio.radar.tv.m.follow.MessageQueueListener;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.format.UserInfoViews;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.guide.GuidePrefs;
import com.obvolio.radar.tv.ui.activity.guide.GuideViewProvider;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.DensityUtils;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.permission.helper.PermissionHelper;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionNeverAskAgain;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;
import com.obvolio.radar.tv.widget.IsolateTouchViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import me.nereo.multi_image_selector.bean.Video;

public class MomentContainerFragment extends Fragment implements View.OnClickListener, PostListView, MessageQueueListener {

  private static final String TAG = "MomentContainerFragment";

  /**
   * Bundle keys read by readArguments; ARG_FORCE_FLOW is also written by withFlagArguments.
   */
  private static final String ARG_USER_ID = "UID";
  private static final String ARG_LIVE_ID = "FLOW_ID";
  private static final String ARG_FORCE_FLOW = "";
  /**
   * Request codes for activities started for a result; onActivityResult branches on these first.
   */
  private static final int REQUEST_CAMERA = 20;
  private static final int REQUEST_PHOTO_SELECT = 30;
  private static final int REQUEST_TAKE_VIDEO = 40;
  private static final int REQUEST_VIDEO_EDIT = 60;
  private static final int REQUEST_PERMISSION_TAKE_PHOTO = 10;
  private static final int REQUEST_PERMISSION_PHOTO_FROM_ALBUM = 11;
  private static final int REQUEST_PERMISSION_TAKE_VIDEO = 12;
  /**
   * Extra result codes the picker can return besides RESULT_OK; they differ from
   * Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so onActivityResult can tell them apart.
   */
  private static final int RESULT_CROP_VIDEO = 1;
  private static final int RESULT_SELECT_VIDEO = 2;
  /**
   * Set from the arguments; when true, isFlowTabVisible answers true whatever homePageIndex holds.
   */
  private boolean forceFlowTab = false;
  /**
   * Stays -1 until the first KEY_HOME_PAGE_SELECTED event, then holds the last index posted.
   */
  private int homePageIndex = -1;

  /**
   * Registered in onCreate and unregistered in onDestroy, so it lives for the whole fragment, not
   * just its view.
   */
  private FlowUploadResultReceiver uploadResultReceiver;
  private ImageView leftIcon;
  private ImageView rightIcon;
  private ImageView titleIcon;
  private ImageView redoIcon;
  private ImageView giveUpIcon;
  private LinearLayout activitiesEntrance;
  private ImageView activityImage;
  private TextView activityText;

  /**
   * Created fresh in onCreate, or looked up by fragmentTag after a restore so the restored
   * instances are reused.
   */
  private MomentFragment firstTabFragment;
  private MomentFragment secondTabFragment;

  private FlowApiManager flowApiManager;

  /**
   * Raised by a true KEY_HAS_NEW_FLOW_DATA event and consumed the next time the flow tab becomes
   * visible on a home page change.
   */
  private boolean hasPendingRefresh;
  /**
   * Starts at -1 so the first showTabFragment(0) is not skipped by the same-index check.
   */
  private int currentTab = -1;
  /**
   * Built once on first use; later shows only refresh its icons and colors.
   */
  private MenuPopup flowTypePopup;
  private List<String> momentTypeNames;
  private List<Integer> tabTextColors;
  private List<Integer> tabIconResIds;
  /**
   * Zero means "not yet read"; showFlowTypePopup resolves each color from resources once and
   * caches it.
   */
  private int normalColor = 0;
  private int markColor = 0;
  /**
   * Display size cached on first popup show and used as the AT_MOST bound when measuring the
   * popup.
   */
  private Point screenSize;
  /**
   * Output file created when the camera is launched; held until onActivityResult uses or deletes
   * it.
   */
  private File cameraImageFile;

  private FlowNoticeDao flowNoticeStore;
  /**
   * Created lazily by either notifyFlowListeners or setPresenterListener; a HashSet, so adding the
   * same listener twice registers it once.
   */
  private Set<LoadingListener> flowListeners;
  /**
   * Last value given to notifyFlowListeners; hasMore returns it.
   */
  private boolean hasFlowData = false;
  /**
   * Toast from the latest onMessageShown, kept so onQueueEmpty can cancel it.
   */
  private Toast toast;

  private ImageView choosePhotoButton;
  private ImageView takePhotoButton;
  private ImageView takeVideoButton;
  /**
   * Receives both the intercept and touch callbacks of PhotoViewTouchHandler when it is an
   * IsolateTouchViewGroup.
   */
  private FrameLayout touchIsolateContainer;
  private Timer timer;

  /**
   * Each flag is true only while its animation runs and is cleared in that animator's
   * onAnimationEnd; they stop a second show or hide from restarting a running one.
   */
  private boolean photoViewShowing = false;
  private boolean photoViewHiding = false;

  /**
   * Anchor icon size after scaling; the take and choose buttons are resized to it and the fan-out
   * offsets are multiples of it.
   */
  private int photoWidth;
  private int photoHeight;

  /**
   * Translation of the buttons when placed over the anchor; the hide animation moves them back to
   * this point.
   */
  private float photoStartTranslationX;
  private float photoStartTranslationY;

  /**
   * PREPARE is set only when a show animation ends uncancelled; NORMAL is restored when a hide
   * ends uncancelled or when the buttons are hidden without animation.
   */
  private static final int PHOTO_VIEW_STATE_NORMAL = 0;
  private static final int PHOTO_VIEW_STATE_PREPARE = 1;

  private int preparePhotoState = PHOTO_VIEW_STATE_NORMAL;
  /**
   * Window coordinates of the anchor icon; null until the first showPhotoView, and hidePhotoView
   * treats null as "never shown" and hides without animating.
   */
  private int[] preparePhotoLocation;
  /**
   * Navigation icon delivered with the choose-photo event; its image is switched to the
   * camera-open drawable on show and back on hide.
   */
  private ImageView selectedFlowIcon;

  /**
   * Each set cancels the other when it starts, so a show and a hide never run together.
   */
  private AnimatorSet showPhotoAnimator;
  private AnimatorSet hidePhotoAnimator;

  /**
   * SubscriptionHub topic names shared with whatever posts the events.
   */
  private static final String KEY_FLOW_NOTICE_READY = "event_flow_new_notification_loaded";
  private static final String KEY_HAS_NEW_FLOW_DATA = "event_flow_has_new_data";
  private static final String KEY_PRE_GUIDE_VISIBLE = "event_show_feature_guide";
  private static final String KEY_FLOW_GUIDE = "event_show_flow_guide";
  private static final String KEY_FLOW_CHANGE_TYPE = "com.obvolio.radar.tv.flow.constant.BusConstant.TAG_FLOW_CHANGE_TYPE";
  private static final String KEY_HOME_PAGE_SELECTED = "com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_PAGE_SELECTED";
  private static final String KEY_FLOW_CHOOSE_PHOTO = "com.obvolio.radar.tv.flow.constant.BusConstant.TAG_FLOW_CHOOSE_PHOTO";
  private static final String KEY_PRE_REFRESH_FLOW = "com.obvolio.radar.tv.flow.constant.BusConstant.pre_refresh_flow";
  /**
   * Broadcast action whose "result" extra FlowUploadResultReceiver reads.
   */
  private static final String ACTION_ADD_MOMENT_RESULT = "flow.upload.ADD_MOMENT_RESULT";
  /**
   * Observables kept so the same instances can be handed back to SubscriptionHub.unsubscribe.
   */
  private rx.Observable<Object> guideSubscription;
  private rx.Observable newNotificationSubscription;
  private rx.Observable<Boolean> newDataSubscription;

  private rx.Observable<View> changeTypeSubscription;
  private rx.Observable<Integer> homePageSubscription;
  private rx.Observable<View> choosePhotoSubscription;

  /**
   * Asks FileUploadService to cancel the pending upload and tells listeners there is no data;
   * loadMore routes here.
   */
  private void startFileUploadCancel() {
    Intent intent = FileUploadService.createCancelIntent(getContext());
    getContext().startService(intent);
    notifyFlowListeners(false);
  }

  /**
   * Moves all three buttons back to the start translation over 300 ms while they shrink from full
   * to half size. The shrink runs 80 ms after a 220 ms delay, so both motions finish at 300 ms.
   */
  private void hidePhotoView() {

    // Cancelling the show first makes its end listener see cancelled, so it does not set PREPARE
    // while the buttons are leaving.
    if (showPhotoAnimator != null) {
      showPhotoAnimator.cancel();
    }

    if (photoViewHiding) {
      return;
    }

    // A gone take-photo button serves as the marker that the buttons are already hidden.
    if (takePhotoButton.getVisibility() == View.GONE) {
      return;
    }

    // Without a recorded anchor there is no point to animate back to, so the buttons are hidden at
    // once.
    if (preparePhotoLocation == null) {
      takePhotoButton.setVisibility(View.GONE);
      choosePhotoButton.setVisibility(View.GONE);
      takeVideoButton.setVisibility(View.GONE);
      preparePhotoState = PHOTO_VIEW_STATE_NORMAL;
    } else {
      photoViewHiding = true;
      hidePhotoAnimator = new AnimatorSet();
      hidePhotoAnimator.addListener(new AnimatorListenerAdapter() {

        // Per-run flag; the Animator calls onAnimationEnd after onAnimationCancel, so this tells
        // the two endings apart.
        boolean cancelled = false;

        @Override
        public void onAnimationCancel(Animator animation) {
          cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          photoViewHiding = false;
          takePhotoButton.setVisibility(View.GONE);
          choosePhotoButton.setVisibility(View.GONE);
          takeVideoButton.setVisibility(View.GONE);
          if (!cancelled) {
            preparePhotoState = PHOTO_VIEW_STATE_NORMAL;
          }

          // The plain selected icon is restored only while the flow tab is showing; when the hide
          // was triggered by leaving for page 2 or 4, homePageIndex has already changed.
          if (selectedFlowIcon != null && isFlowTabVisible()) {
            selectedFlowIcon.setImageResource(R.drawable.icon_navigation_flow_selected);
          }

          LogUtil.debug(TAG, "hidePhotoView: onAnimationEnd: ,cancel :" + cancelled + ",preparePhotoViewState :" + preparePhotoState);
        }

        @Override
        public void onAnimationStart(Animator animation) {
          cancelled = false;
        }
      });
      // Starting from the current translations lets a hide that interrupts a half-finished show
      // move the buttons from wherever they are.
      float takePhotoTranslationX = takePhotoButton.getTranslationX();
      float choosePhotoTranslationX = choosePhotoButton.getTranslationX();
      float takeVideoTranslationX = takeVideoButton.getTranslationX();
      float animatingTranslationX = photoStartTranslationX;

      float takePhotoTranslationY = takePhotoButton.getTranslationY();
      float choosePhotoTranslationY = choosePhotoButton.getTranslationY();
      float takeVideoTranslationY = takeVideoButton.getTranslationY();
      float animatingTranslationY = photoStartTranslationY;

      PropertyValuesHolder takePhotoTranslationXValuesHolder =
          PropertyValuesHolder.ofFloat("translationX", takePhotoTranslationX, animatingTranslationX);
      PropertyValuesHolder takePhotoTranslationYValuesHolder =
          PropertyValuesHolder.ofFloat("translationY", takePhotoTranslationY, animatingTranslationY);

      ObjectAnimator takePhotoMoveAnimator =
          ObjectAnimator.ofPropertyValuesHolder(takePhotoButton, takePhotoTranslationXValuesHolder, takePhotoTranslationYValuesHolder)
              .setDuration(300);

      PropertyValuesHolder choosePhotoTranslationXValuesHolder =
          PropertyValuesHolder.ofFloat("translationX", choosePhotoTranslationX, animatingTranslationX);
      PropertyValuesHolder choosePhotoTranslationYValuesHolder =
          PropertyValuesHolder.ofFloat("translationY", choosePhotoTranslationY, animatingTranslationY);

      ObjectAnimator choosePhotoMoveAnimator =
          ObjectAnimator.ofPropertyValuesHolder(choosePhotoButton, choosePhotoTranslationXValuesHolder, choosePhotoTranslationYValuesHolder)
              .setDuration(300);

      PropertyValuesHolder takeVideoTranslationXValuesHolder =
          PropertyValuesHolder.ofFloat("translationX", takeVideoTranslationX, animatingTranslationX);
      PropertyValuesHolder takeVideoTranslationYValuesHolder =
          PropertyValuesHolder.ofFloat("translationY", takeVideoTranslationY, animatingTranslationY);

      ObjectAnimator takeVideoMoveAnimator =
          ObjectAnimator.ofPropertyValuesHolder(takeVideoButton, takeVideoTranslationXValuesHolder, takeVideoTranslationYValuesHolder)
              .setDuration(300);

      // Shrink from 1 to 0.5; with the 220 ms delay and 80 ms duration it ends together with the
      // 300 ms move.
      PropertyValuesHolder takePhotoScaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, .5f);
      PropertyValuesHolder takePhotoScaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, .5f);
      ObjectAnimator takePhotoShrinkAnimator =
          ObjectAnimator.ofPropertyValuesHolder(takePhotoButton, takePhotoScaleXValuesHolder, takePhotoScaleYValuesHolder).setDuration(80);
      takePhotoShrinkAnimator.setStartDelay(220);

      PropertyValuesHolder choosePhotoScaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, .5f);
      PropertyValuesHolder choosePhotoScaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, .5f);
      ObjectAnimator choosePhotoShrinkAnimator =
          ObjectAnimator.ofPropertyValuesHolder(choosePhotoButton, choosePhotoScaleXValuesHolder, choosePhotoScaleYValuesHolder).setDuration(80);
      choosePhotoShrinkAnimator.setStartDelay(220);

      PropertyValuesHolder takeVideoScaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, .5f);
      PropertyValuesHolder takeVideoScaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, .5f);
      ObjectAnimator takeVideoShrinkAnimator =
          ObjectAnimator.ofPropertyValuesHolder(takeVideoButton, takeVideoScaleXValuesHolder, takeVideoScaleYValuesHolder).setDuration(80);
      takeVideoShrinkAnimator.setStartDelay(220);

      hidePhotoAnimator
          .playTogether(takePhotoMoveAnimator, choosePhotoMoveAnimator, takeVideoMoveAnimator, takePhotoShrinkAnimator, choosePhotoShrinkAnimator,
              takeVideoShrinkAnimator);
      hidePhotoAnimator.start();
    }
  }

  /**
   * Only the force flag is kept; with no arguments forceFlowTab stays false.
   */
  private void readArguments() {
    Bundle arg = getArguments();
    if (arg != null) {
      String uid = arg.getString(ARG_USER_ID);
      String liveId = arg.getString(ARG_LIVE_ID);
      forceFlowTab = arg.getBoolean(ARG_FORCE_FLOW, false);

    }
  }

  /**
   * The guide listener clears the saved flow-guide flag before showing the guide, and does nothing
   * once the fragment has no activity.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    guideSubscription = SubscriptionHub.getInstance().observe(KEY_FLOW_GUIDE);
    guideSubscription.compose(SchedulerTransformer.create()).subscribe(new rx.functions.Action1<Object>() {
      @Override
      public void call(Object o) {
        if (getActivity() != null) {
          GuidePrefs.saveFlowFlag(getActivity(), false);
          showVideoGuide();
        }
      }
    });
  }

  /**
   * Reads stored post rows for the current user, or with a null uid when no user is logged in, on
   * the io scheduler. Listeners are told only about a non-empty result; an empty result leaves
   * hasFlowData unchanged, unlike updateFlowIndicator.
   */
  private void updateFlowIndicatorOnStart() {
    UserInfoBean user = App.userInfo;
    FlowPostRepository.listFlowPostRows(user != null ? user.getUid() : null) //
        .subscribeOn(rx.schedulers.Schedulers.io()) //
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()) //
        .subscribe(new DefaultSubscriber<List<FlowPostTable>>() {
          @Override
          public void onNext(List<FlowPostTable> flowPostTables) {
            if (flowPostTables != null && !flowPostTables.isEmpty()) {
              notifyFlowListeners(true);
            }
          }
        });
  }

  /**
   * Used by the touch handler so a tap during a running hide does not start another hide.
   */
  private boolean isHidePhotoViewRunning() {
    if (hidePhotoAnimator != null && hidePhotoAnimator.isRunning()) {
      return true;
    }

    return false;
  }

  private boolean isShowPhotoViewRunning() {
    if (showPhotoAnimator != null && showPhotoAnimator.isRunning()) {
      return true;
    }

    return false;
  }

  // The flow tab counts as visible when forced by the arguments or when home page 3 is selected.
  private boolean isFlowTabVisible() {
    if (forceFlowTab) {
      return true;
    }

    if (!forceFlowTab && homePageIndex == 3) {
      return true;
    }

    return false;
  }

  /**
   * The popup opens only while the flow tab is visible; events on other pages are ignored.
   */
  private void observeFlowChangeType() {
    changeTypeSubscription = SubscriptionHub.getInstance().observe(KEY_FLOW_CHANGE_TYPE);
    changeTypeSubscription.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<View>() {
      @Override
      public void onNext(View view) {
        if (isFlowTabVisible()) {
          showFlowTypePopup(view);
        }
      }
    });
  }

  /**
   * Stores each selected page index. When a refresh is pending and the flow tab is now visible, it
   * posts KEY_PRE_REFRESH_FLOW once.
   */
  private void observeHomePageSelection() {
    homePageSubscription = SubscriptionHub.getInstance().observe(KEY_HOME_PAGE_SELECTED);
    homePageSubscription.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<Integer>() {
      @Override
      public void onNext(Integer integer) {
        Log.d(TAG, "observeHomePageSelectionChanged: ");
        // The buttons are hidden before the index is updated. The hide animation's end listener
        // runs later, checks visibility against the new index, and so does not restore the flow
        // icon on page 2 or 4.
        if (integer == 2 || integer == 4) {
          hidePhotoView();
        }
        // Assigned before the refresh check, so the event that selects page 3 is the one that
        // sends the pending refresh. Example: hasPendingRefresh true, event 3: index becomes 3,
        // the tab is visible, the flag clears and the refresh is posted.
        homePageIndex = integer;

        if (hasPendingRefresh && isFlowTabVisible()) {
          hasPendingRefresh = false;
          SubscriptionHub.getInstance().post(KEY_PRE_REFRESH_FLOW, null);
        }
      }
    });
  }

  /**
   * Each choose-photo tap toggles the buttons: PREPARE hides them, any other state shows them. A
   * tap during a show animation (state still NORMAL) calls showPhotoView again, which returns on
   * photoViewShowing.
   */
  private void observePrepareSendFlow() {
    choosePhotoSubscription = SubscriptionHub.getInstance().observe(KEY_FLOW_CHOOSE_PHOTO);
    choosePhotoSubscription.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<View>() {
      @Override
      public void onNext(View view) {
        Log.d(TAG, "observePrepareSendFlow: " + preparePhotoState + isFlowTabVisible());
        if (isFlowTabVisible()) {
          selectedFlowIcon = (ImageView) view;
          if (preparePhotoState == PHOTO_VIEW_STATE_PREPARE) {
            hidePhotoView();
          } else {
            showPhotoView(view);
          }
        }
      }
    });
  }

  /**
   * Loads stored notices off the main thread, passing 10 to queryReadNotices, and converts each
   * row to a FlowNotice. On the main thread it shows the entrance with a count and the first
   * notice's avatar, or hides it when there are none.
   */
  private void loadFlowNotices() {

    RxHelper.fromSupplier(new RxHelper.Supplier<List<FlowNotice>>() {
      @Override
      public List<FlowNotice> get() throws Exception {
        List<TbFlowNotice> tbFlowNoticeList = flowNoticeStore.queryReadNotices(10);
        if (tbFlowNoticeList != null && tbFlowNoticeList.size() > 0) {
          List<FlowNotice> data = new ArrayList<>();
          for (TbFlowNotice notice : tbFlowNoticeList) {
            data.add(TbFlowNotice.tbFlowNotice2FlowNotice(notice));
          }
          return data;
        }
        // Null instead of an empty list; onNext treats both as "no notices" and hides the
        // entrance.
        return null;
      }
    }).compose(SchedulerTransformer.<List<FlowNotice>>create()).subscribe(new DefaultSubscriber<List<FlowNotice>>() {
      @Override
      public void onNext(List<FlowNotice> data) {

        LogUtil.debug("debug_log", "MomentContainerFragment --> size = " + (data != null ? data.size() : 0));

        if (data != null && data.size() > 0) {
          activitiesEntrance.setVisibility(View.VISIBLE);

          int size = data.size();
          String txtActivities = getString(R.string.flow_new_messages, size);
          // Exactly one notice switches to the singular string. Example: 3 notices use
          // flow_new_messages with 3; 1 notice uses flow_new_one_message.
          if (size == 1) {
            txtActivities = getString(R.string.flow_new_one_message, size);
          }

          activityText.setText(txtActivities);
          // load avatar
          String imageUrl = UserInfoViews.getSmallIconUrl(data.get(0).getMsgUid(), true);
          com.bumptech.glide.DrawableRequestBuilder crossFadeRequestBuilder = Glide.with(getActivity()).load(imageUrl);
          crossFadeRequestBuilder.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] {new RoundedCornersTransformation(getActivity())});
          crossFadeRequestBuilder.placeholder(R.drawable.message_user_avatar_default);
          crossFadeRequestBuilder.into(activityImage);
        } else {
          activitiesEntrance.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Asks FileUploadService to resend and tells listeners there is no data meanwhile; refresh
   * routes here.
   */
  private void redoUpload() {
    Intent intent = FileUploadService.buildResendIntent(getContext());
    getContext().startService(intent);
    notifyFlowListeners(false);
  }

  /**
   * Like updateFlowIndicatorOnStart, but an empty or null result also reports false, so the
   * indicator can turn off after an upload succeeds.
   */
  private void updateFlowIndicator() {
    UserInfoBean user = App.userInfo;
    FlowPostRepository.listFlowPostRows(user != null ? user.getUid() : null) //
        .subscribeOn(rx.schedulers.Schedulers.io()) //
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()) //
        .subscribe(new DefaultSubscriber<List<FlowPostTable>>() {
          @Override
          public void onNext(List<FlowPostTable> flowPostTables) {
            if (flowPostTables != null && !flowPostTables.isEmpty()) {
              notifyFlowListeners(true);
            } else {
              notifyFlowListeners(false);
            }
          }
        });
  }

  /**
   * Subscribed in onCreate and removed in onDestroy. Notices reload here only while the fragment
   * is visible; a hidden fragment reloads in onHiddenChanged instead.
   */
  private void observeNewNotificationLoaded() {
    newNotificationSubscription = SubscriptionHub.getInstance().observe(KEY_FLOW_NOTICE_READY);
    newNotificationSubscription.subscribe(new rx.functions.Action1() {
      @Override
      public void call(Object o) {
        if (isVisible()) {
          loadFlowNotices();
        }
      }
    });
  }

  /**
   * The capture buttons get their click listener in initViews; the header and failure-row views
   * are bound here.
   */
  private void bindClickListeners() {
    leftIcon.setOnClickListener(this);
    rightIcon.setOnClickListener(this);
    redoIcon.setOnClickListener(this);
    giveUpIcon.setOnClickListener(this);
    activitiesEntrance.setOnClickListener(this);
  }

  /**
   * Tag under which a tab fragment is added, e.g. index 1 gives "moment_f_TAG1"; onCreate looks
   * the fragments up by the same tags after a restore.
   */
  private String fragmentTag(int index) {
    return "moment_f_TAG" + index;
  }

  /**
   * A repeated index is a no-op. A tab is added on its first display and shown afterwards, and the
   * other tab is hidden if it has been added. The title icon is visible for every index except 0.
   */
  private void showTabFragment(int index) {
    if (currentTab == index) {
      return;
    }
    // Updated before the null check, so a null fragment still counts as the current tab.
    currentTab = index;

    Fragment newFragment;
    Fragment oldFragment;
    if (index == 0) {
      newFragment = firstTabFragment;
      oldFragment = secondTabFragment;
      titleIcon.setVisibility(View.GONE);
    } else {
      newFragment = secondTabFragment;
      oldFragment = firstTabFragment;
      titleIcon.setVisibility(View.VISIBLE);
    }

    if (newFragment != null) {
      FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
      if (newFragment.isAdded()) {
        transaction.show(newFragment);
      } else {
        transaction.add(R.id.moment_fragment_container, newFragment, fragmentTag(index));
      }
      if (oldFragment != null && oldFragment.isAdded()) {
        transaction.hide(oldFragment);
      }
      transaction.commit();
    }
  }

  /**
   * Returns at once if the popup is already open. It builds the two item names, then marks the
   * current tab's item with markColor and an "on" icon while the other gets normalColor and an
   * "off" icon. Finally it measures the popup and drops it below the anchor.
   */
  private void showFlowTypePopup(View v) {
    if (flowTypePopup != null && flowTypePopup.getPopup() != null && flowTypePopup.getPopup().isShowing()) {
      return;
    }

    if (normalColor == 0) {
      normalColor = getResources().getColor(R.color.white);
    }

    if (markColor == 0) {
      markColor = getResources().getColor(R.color.flow_mark);
    }

    if (momentTypeNames == null) {
      momentTypeNames = new ArrayList<>(2);
      momentTypeNames.add(getString(R.string.flow_moment_type_1));
      momentTypeNames.add(getString(R.string.flow_moment_type_2));
    }

    if (tabIconResIds == null) {
      tabIconResIds = new ArrayList<>(2);
    }

    if (tabTextColors == null) {
      tabTextColors = new ArrayList<>(2);
    }
    // Only tab 0 marks the first item; any other value, including -1, marks the second.
    if (currentTab == 0) {
      tabTextColors.clear();
      tabTextColors.add(markColor);
      tabTextColors.add(normalColor);
      tabIconResIds.clear();
      tabIconResIds.add(R.drawable.ic_flow_heart_on);
      tabIconResIds.add(R.drawable.ic_flow_connection_off);
    } else {
      tabTextColors.clear();
      tabTextColors.add(normalColor);
      tabTextColors.add(markColor);
      tabIconResIds.clear();
      tabIconResIds.add(R.drawable.ic_flow_heart_off);
      tabIconResIds.add(R.drawable.ic_flow_connection_on);
    }

    // Built once: outside touches dismiss it, and the transparent background drawable lets it be
    // dismissed that way. Item 0 or 1 dismisses the popup and switches to that tab.
    if (flowTypePopup == null) {
      flowTypePopup = new MenuPopup(getContext(), momentTypeNames);
      flowTypePopup.setIconResIds(tabIconResIds);
      flowTypePopup.setTextColors(tabTextColors);
      flowTypePopup.createPopup();
      flowTypePopup.getPopup().setOutsideTouchable(true);
      flowTypePopup.getPopup().setTouchable(true);
      flowTypePopup.getPopup().setFocusable(true);
      flowTypePopup.getPopup().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      flowTypePopup.setItemClickListener(new MenuPopup.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
          flowTypePopup.getPopup().dismiss();
          if (position == 0) {
            showTabFragment(0);
          } else if (position == 1) {
            showTabFragment(1);
          }

        }
      });
    } else {
      flowTypePopup.setIconResIds(tabIconResIds);
      flowTypePopup.setTextColors(tabTextColors);
      flowTypePopup.populateItems();
    }

    // The 1000 by 1000 values are overwritten by getSize before use.
    if (screenSize == null) {
      screenSize = new Point(1000, 1000);
      WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
      windowManager.getDefaultDisplay().getSize(screenSize);
    }

    // The popup is not laid out yet, so its content is measured against the screen bounds to learn
    // the width needed for the offset.
    int widthSpec = View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST);
    int heightSpec = View.MeasureSpec.makeMeasureSpec(screenSize.y, View.MeasureSpec.AT_MOST);
    flowTypePopup.getPopup().getContentView().measure(widthSpec, heightSpec);
    int width = flowTypePopup.getPopup().getContentView().getMeasuredWidth();
    int height = flowTypePopup.getPopup().getContentView().getMeasuredHeight();

    int[] location = new int[2];
    v.getLocationInWindow(location);

    // Example with width 300 px, anchor 60 px and margin 45 px: xOffset = -(300 - 30 - 45) = -225.
    // The popup spans from 225 px left of the anchor's left edge to 75 px right of it, which is
    // the anchor center plus 45.
    int yOffset = DensityUtils.dpToPx(getContext(), 15);
    int rightMargin = DensityUtils.dpToPx(getContext(), 15);
    // Aligns the popup's right edge with the anchor's center, inset by the margin.
    int xOffset = -1 * (width - v.getWidth() / 2 - rightMargin);
    // The overload with a gravity argument exists from API 19, so older releases fall back to the
    // three-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      flowTypePopup.getPopup().showAsDropDown(v, xOffset, yOffset, Gravity.LEFT | Gravity.BOTTOM);
    } else {
      flowTypePopup.getPopup().showAsDropDown(v, xOffset, yOffset);
    }
  }

  /**
   * Reports the flag last pushed to listeners, not the tab fragments' own data.
   */
  @Override
  public boolean hasMore() {
    return hasFlowData;
  }

  /**
   * Dismisses the last queued message toast once the queue has drained.
   */
  @Override
  public void onQueueEmpty() {
    if (toast != null) {
      toast.cancel();
    }
  }

  /**
   * Shows messages only while the fragment is attached, keeping the toast so onQueueEmpty can
   * cancel it.
   */
  @Override
  public void onMessageShown(String message) {
    if (!MomentContainerFragment.this.isDetached()) {
      toast = ToastUtil2.show(getContext(), message, true);
    }
  }

  /**
   * In this PostListView implementation refresh resends the failed upload and loadMore cancels it.
   */
  @Override
  public void refresh() {
    redoUpload();
  }

  @Override
  public void loadMore() {
    startFileUploadCancel();
  }

  /**
   * Installed on the isolate container. An ACTION_DOWN while the buttons are shown or still
   * opening hides them and claims the whole gesture, so it does not reach views underneath.
   * isIntercepting is shared by both callbacks and lives for one gesture.
   */
  private class PhotoViewTouchHandler implements View.OnTouchListener, IsolateTouchViewGroup.OnInterceptTouchEventListener {

    boolean isIntercepting = false;

    @Override
    public boolean onInterceptTouchEvent2(MotionEvent event) {

      ViewGroup parent = touchIsolateContainer;

      int action = MotionEventCompat.getActionMasked(event);
      switch (action) {
        case MotionEvent.ACTION_DOWN: {
          Log.d(TAG, "onInterceptTouchEvent: " + ", preparePhotoViewState :" + (preparePhotoState == PHOTO_VIEW_STATE_PREPARE) + ", isHidePhotoViewAnimationRunning() :"
              + isHidePhotoViewRunning() + ", isShowPhotoViewAnimationRunning() :" + isShowPhotoViewRunning());

          // Buttons fully out: claim the gesture and start a hide unless one is already running.
          if (preparePhotoState == PHOTO_VIEW_STATE_PREPARE) {
            isIntercepting = true;
            parent.requestDisallowInterceptTouchEvent(true);
            if (!isHidePhotoViewRunning()) {
              hidePhotoView();
            }
          } else if (isShowPhotoViewRunning()) {
            isIntercepting = true;
            parent.requestDisallowInterceptTouchEvent(true);
            hidePhotoView();
          }

          break;
        }
        // Returning true here makes the parent intercept, so children receive a cancel for the
        // claimed gesture.
        case MotionEvent.ACTION_MOVE: {
          if (isIntercepting) {
            return true;
          }
          break;
        }
        // The claim is cleared here and its value returned, so the final event of a claimed
        // gesture is consumed and the next gesture starts unclaimed.
        case MotionEvent.ACTION_UP: {
          boolean temp = isIntercepting;
          isIntercepting = false;
          parent.requestDisallowInterceptTouchEvent(false);
          return temp;
        }
        case MotionEvent.ACTION_CANCEL: {
          boolean temp = isIntercepting;
          isIntercepting = false;
          parent.requestDisallowInterceptTouchEvent(false);
          return temp;
        }
      }

      return isIntercepting;
    }

    /**
     * Receives the events once the container has intercepted. ACTION_DOWN only logs; ACTION_UP and
     * ACTION_CANCEL clear the claim, mirroring the intercept path.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

      ViewGroup parent = null;
      if (v instanceof ViewGroup) {
        parent = (ViewGroup) v;
      }

      int action = MotionEventCompat.getActionMasked(event);
      switch (action) {
        case MotionEvent.ACTION_DOWN: {
          Log.d(TAG, "onTouch: " + ", preparePhotoViewState :" + (preparePhotoState == PHOTO_VIEW_STATE_PREPARE) + ", isHidePhotoViewAnimationRunning() :"
              + isHidePhotoViewRunning() + ", isShowPhotoViewAnimationRunning() :" + isShowPhotoViewRunning());

          break;
        }
        case MotionEvent.ACTION_MOVE: {
          break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
          boolean temp = isIntercepting;
          isIntercepting = false;
          if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
          }
          return temp;
        }
      }

      return isIntercepting;
    }
  }

  /**
   * First notice load once the activity exists; later loads come from visibility changes and
   * notice-loaded events.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    loadFlowNotices();
  }

  /**
   * The camera file is handed on once and then cleared. A cancelled or failed capture deletes the
   * file it had created. A cropped or selected video goes on to the composer.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CAMERA) {
      if (resultCode == Activity.RESULT_OK) {
        // A null file means no capture was started here, so the result is ignored.
        if (cameraImageFile != null) {
          ArrayList<String> selectPaths = new ArrayList<>();
          selectPaths.add(cameraImageFile.getAbsolutePath());
          cameraImageFile = null;
          startFlowCreationWithPhotos(selectPaths);
        }
      } else {
        if (cameraImageFile != null && cameraImageFile.exists()) {
          cameraImageFile.delete();
          cameraImageFile = null;
        }
      }
    } else if (requestCode == REQUEST_PHOTO_SELECT) {
      if (resultCode == Activity.RESULT_OK) {
        // The picker returns chosen paths under "select_result"; each path goes to the composer as
        // a photo.
        ArrayList<String> selectedPhotos = data.getStringArrayListExtra("select_result");
        startFlowCreationWithPhotos(selectedPhotos);
      } else if (resultCode == RESULT_CROP_VIDEO) {
        Video video = data.getParcelableExtra("result_video");
        Log.d("ShorVideoMain", "TYPE_CROP_VIDEO.:  getDuration," + video.getDuration() + " getThumbnailPath," + video.getThumbnailPath() + " getPath," + video.getPath() + " getVideoPath," + video.getVideoPath());
        startFlowCreationWithVideo(video);

      } else if (resultCode == RESULT_SELECT_VIDEO) {
        Video video = data.getParcelableExtra("result_video");
        LogUtil.debug("ShorVideoMain", "TYPE_SELECT_VIDEO:  getDuration," + video.getDuration() + " getThumbnailPath," + video.getThumbnailPath() + " getPath," + video.getPath() + " getVideoPath," + video.getVideoPath());
        startFlowCreationWithVideo(video);
      }
    } else if (requestCode == REQUEST_TAKE_VIDEO) {
      // An edited recording returns only a path, so the Video is built with a null thumbnail and
      // zero duration.
      if (resultCode == Activity.RESULT_OK) {
        String filePath = data.getStringExtra("editor_video_path");
        startFlowCreationWithVideo(new Video(filePath, null, 0));

      } else if (resultCode == RESULT_CROP_VIDEO) {
        Video video = data.getParcelableExtra("result_video");
        Log.d("ShorVideoMain", "REQUEST_CODE_TAKE_VIDEO TYPE_CROP_VIDEO.:  getDuration," + video.getDuration() + " getThumbnailPath," + video.getThumbnailPath() + " getPath," + video.getPath() + " getVideoPath," + video.getVideoPath());
        startFlowCreationWithVideo(video);

      } else if (resultCode == RESULT_SELECT_VIDEO) {
        Video video = data.getParcelableExtra("result_video");
        LogUtil.debug("ShorVideoMain", "REQUEST_CODE_TAKE_VIDEO TYPE_SELECT_VIDEO:  getDuration," + video.getDuration() + " getThumbnailPath," + video.getThumbnailPath() + " getPath," + video.getPath() + " getVideoPath," + video.getVideoPath());
        startFlowCreationWithVideo(video);
      }
    } else if (requestCode == REQUEST_VIDEO_EDIT) {
      if (resultCode == Activity.RESULT_OK) {
        String filePath = data.getStringExtra("editor_video_path");
        startFlowCreationWithVideo(new Video(filePath, null, 0));
      }
    }
  }

  /**
   * The three capture buttons first collapse the fan and then request permissions with flags 0, 1
   * and 2. The left icon opens the photo/album choice dialog instead.
   */
  @Override
  public void onClick(View v) {
    int i = v.getId();
    if (i == R.id.icon_left) {
      onLeftIconClick();
    } else if (i == R.id.icon_right) {
      showFlowTypePopup(v);
    } else if (i == R.id.redo) {
      redoUpload();
    } else if (i == R.id.giveup) {
      startFileUploadCancel();
    } else if (i == R.id.activities_entrance) {
      openFlowNotices();
    } else if (i == R.id.flow_take_photo) {
      hidePhotoView();
      startFlowCreation(0);
    } else if (i == R.id.flow_choose_photo) {
      hidePhotoView();
      startFlowCreation(1);
    } else if (i == R.id.flow_take_video) {
      hidePhotoView();
      startFlowCreation(2);
    }
  }

  /**
   * The tab fragments must exist before onCreateView, because initViews shows tab 0 from them.
   * After a restore they are taken from the child fragment manager by tag so no duplicates are
   * added.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState == null) {
      firstTabFragment = MomentFragment.newInstance("", 0);
      secondTabFragment = MomentFragment.newInstance("", 1);
    } else {
      FragmentManager fm = getChildFragmentManager();
      firstTabFragment = (MomentFragment) fm.findFragmentByTag(fragmentTag(0));
      secondTabFragment = (MomentFragment) fm.findFragmentByTag(fragmentTag(1));
    }

    readArguments();

    uploadResultReceiver = new FlowUploadResultReceiver();
    // Registered on the context, so upload results arrive even while the view is destroyed;
    // onDestroy unregisters it.
    getContext().registerReceiver(uploadResultReceiver, new IntentFilter(ACTION_ADD_MOMENT_RESULT));

    flowNoticeStore = new FlowNoticeDao();
    flowApiManager = new FlowApiManager();

    observeNewNotificationLoaded();
  }

  /**
   * Every subscription opened here is closed in onDestroyView, so each new view subscribes once.
   * Click listeners are bound after initViews because they use the views it finds.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_moment_container, container, false);
    initViews(contentView, savedInstanceState);
    bindClickListeners();
    updateFlowIndicatorOnStart();
    observePrepareSendFlow();
    subscribeNewDataFlag(true);
    observeFlowChangeType();
    observeHomePageSelection();

    return contentView;
  }

  /**
   * Undoes what onCreate set up: the upload receiver, the API manager's subscriptions and the
   * notice-loaded subscription.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    getContext().unregisterReceiver(uploadResultReceiver);
    flowApiManager.unsubscribeAll();
    if (timer != null) {
      timer.cancel();
    }
    unsubscribeNewNotification();
  }

  /**
   * Closes the view-scoped subscriptions. subscribeNewDataFlag(false) also nulls its observable so
   * the next view subscribes again.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();

    unsubscribeChoosePhoto();
    subscribeNewDataFlag(false);
    unsubscribeFlowChangeType();
    unsubscribeHomePageSelection();

    SubscriptionHub.getInstance().unsubscribe(KEY_FLOW_GUIDE, guideSubscription);
  }

  /**
   * Opens the multi-image picker without its camera entry, allowing up to 9 items plus videos; the
   * result returns under REQUEST_PHOTO_SELECT.
   */
  @OnMPermissionGranted(REQUEST_PERMISSION_PHOTO_FROM_ALBUM)
  public void onFromAlbumPermissionGranted() {
    Log.d("debug_log", "onFromAlbumPermissionGranted: ");
    me.nereo.multi_image_selector.MultiImageSelector.create().showCamera(false).count(9).multi().origin(null).showVideo().start(this, REQUEST_PHOTO_SELECT);
  }

  /**
   * Reloads notices whenever the fragment is shown again, covering events skipped by the isVisible
   * check while it was hidden.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      loadFlowNotices();
    }
  }

  /**
   * PermissionHelper dispatches to the annotated method matching the request code and outcome.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  /**
   * The returned file is kept for onActivityResult, which uses it on success or deletes it
   * otherwise.
   */
  @OnMPermissionGranted(REQUEST_PERMISSION_TAKE_PHOTO)
  public void onTakePhotoPermissionGranted() {
    cameraImageFile = CameraFileUtil.startCamera(this, null, REQUEST_CAMERA);
  }

  @OnMPermissionGranted(REQUEST_PERMISSION_TAKE_VIDEO)
  public void onTakeVideoPermissionGranted() {

  }

  /**
   * Returns without a dialog when the activity is finishing; otherwise it shows a dialog with a
   * single OK button that only dismisses it.
   */
  @OnMPermissionNeverAskAgain(REQUEST_PERMISSION_TAKE_PHOTO)
  public void onTakePhotoPermissionNeverAskAgain() {
    Log.d("debug_log", "onTakePhotoPermissionNeverAskAgain: ");
    if (getActivity() != null && ActivityUtil.isFinishing(getActivity())) {
      return;
    }
    DialogUtil.showConfirmDialog(getContext(), getString(R.string.flow_no_camera_permision_title), getString(R.string.flow_no_camera_permission_msg), getString(R.string.ok),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
  }

  /**
   * Same dialog and strings as the photo case, for the video permission request.
   */
  @OnMPermissionNeverAskAgain(REQUEST_PERMISSION_TAKE_VIDEO)
  public void onTakeVideoPermissionNeverAskAgain() {
    Log.d("debug_log", "onTakeVideoPermissionNeverAskAgain: ");
    if (getActivity() != null && ActivityUtil.isFinishing(getActivity())) {
      return;
    }
    DialogUtil.showConfirmDialog(getContext(), getString(R.string.flow_no_camera_permision_title), getString(R.string.flow_no_camera_permission_msg), getString(R.string.ok),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
  }

  /**
   * Finds the views and installs the capture-button touch handler only when the container is an
   * IsolateTouchViewGroup. After a restore no tab is selected here: the child fragment manager
   * brings the fragments back itself and currentTab stays -1.
   */
  private void initViews(View rootView, Bundle savedInstanceState) {
    TextView flowTips = (TextView) rootView.findViewById(R.id.tv_flow_tips);
    leftIcon = (ImageView) rootView.findViewById(R.id.icon_left);
    rightIcon = (ImageView) rootView.findViewById(R.id.icon_right);
    titleIcon = (ImageView) rootView.findViewById(R.id.title_icon);
    LinearLayout failureLayout = (LinearLayout) rootView.findViewById(R.id.post_failure_layout);
    ImageView failureImage = (ImageView) rootView.findViewById(R.id.post_failure_iv);
    redoIcon = (ImageView) rootView.findViewById(R.id.redo);
    giveUpIcon = (ImageView) rootView.findViewById(R.id.giveup);
    activitiesEntrance = (LinearLayout) rootView.findViewById(R.id.activities_entrance);
    activityImage = (ImageView) rootView.findViewById(R.id.activity_image);
    activityText = (TextView) rootView.findViewById(R.id.activity_text);

    touchIsolateContainer = (FrameLayout) rootView.findViewById(R.id.itv_isolate_touch_event);

    FrameLayout preparePhotoContainer = (FrameLayout) rootView.findViewById(R.id.prepare_photo_container);
    takePhotoButton = (ImageView) rootView.findViewById(R.id.flow_take_photo);
    choosePhotoButton = (ImageView) rootView.findViewById(R.id.flow_choose_photo);
    takeVideoButton = (ImageView) rootView.findViewById(R.id.flow_take_video);
    if (touchIsolateContainer instanceof IsolateTouchViewGroup) {
      PhotoViewTouchHandler handler = new PhotoViewTouchHandler();
      ((IsolateTouchViewGroup) touchIsolateContainer).setOnInterceptTouchEventListener(handler);
      touchIsolateContainer.setOnTouchListener(handler);
    }
    takePhotoButton.setOnClickListener(this);
    choosePhotoButton.setOnClickListener(this);
    takeVideoButton.setOnClickListener(this);

    if (savedInstanceState == null) {
      showTabFragment(0);
    }
  }

  /**
   * After a 300 ms delay, so the provider's list has been laid out, it overlays a guide on the
   * middle child of the provider's recycler view. Example: 5 children give index 2. The guide's
   * cutout view is sized and placed at that child's screen position, and taps on it or on the
   * guide icon are passed on to the child.
   */
  private void showVideoGuide() {
    getView().postDelayed(new Runnable() {
      @Override
      public void run() {

        if (getActivity() instanceof GuideViewProvider) {
          ViewGroup mPagerRecycleView = ((GuideViewProvider) getActivity()).getRecyclerView();
          final View child = mPagerRecycleView.getChildAt(mPagerRecycleView.getChildCount() / 2);
          int[] location = new int[2];
          child.getLocationOnScreen(location);
          final int childX = location[0];
          final int childY = location[1];
          LogUtil.debug("dsfasf", "mPagerRecycleView.getChildCount() " + mPagerRecycleView.getChildCount());
          LogUtil.debug("dsfasf", "" + childX + " +++ " + childY + "    " + child.getWidth() + ":" + child.getHeight());
          final View guideView = getActivity().getLayoutInflater().inflate(R.layout.layout_video_guide, ((GuideViewProvider) getActivity()).getContainer(), false);
          ImageView view1 = (ImageView) guideView.findViewById(R.id.imageView);
          view1.setImageResource(R.drawable.icon_navigation_flow_selected);
          View view2 = guideView.findViewById(R.id.view2);
          ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view2.getLayoutParams();
          layoutParams.width = child.getWidth();
          layoutParams.height = child.getHeight();
          // Margins come from screen coordinates, so the cutout lands on the child only when the
          // guide container starts at the screen origin.
          layoutParams.topMargin = childY;
          layoutParams.leftMargin = childX;
          view2.setLayoutParams(layoutParams);

          ImageView iv_tip = (ImageView) guideView.findViewById(R.id.iv_tip1);
          ViewGroup.MarginLayoutParams tipLayoutParams = (ViewGroup.MarginLayoutParams) iv_tip.getLayoutParams();
          // Shifts the tip image left by half the child's width.
          tipLayoutParams.leftMargin = -(child.getWidth() / 2);
          iv_tip.setLayoutParams(tipLayoutParams);
          // A clickable root consumes taps outside the two forwarded views so they do not reach
          // the screen beneath.
          guideView.setClickable(true);
          view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              child.performClick();
            }
          });
          view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Forwards to the child's own image view and then hides the first guide panel.
              child.findViewById(R.id.imageView).performClick();
              guideView.findViewById(R.id.fl_guide_1).setVisibility(View.GONE);
            }
          });

          ((GuideViewProvider) getActivity()).getContainer().addView(guideView);
          ((GuideViewProvider) getActivity()).getContainer().setVisibility(View.VISIBLE);
        }
      }
    }, 300);
  }

  /**
   * Item 0 starts the camera path and item 1 the album path, each through its permission request;
   * the cancel button only dismisses.
   */
  private void showPhotoSourceDialog() {
    String[] items = {
        getString(R.string.common_button_takePhoto), //
        getString(R.string.common_button_choosePhoto),//
    };
    DialogUtil.showChoiceDialogWithButton(getContext(), null, items, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
          startFlowCreation(0);
          dialog.dismiss();
        } else if (which == 1) {
          startFlowCreation(1);
          dialog.dismiss();
        }
      }
    }, getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
  }

  /**
   * The entrance hides as the notice screen opens; it reappears only when loadFlowNotices finds
   * notices again.
   */
  private void openFlowNotices() {
    FlowNoticeActivity.start(getContext(), 1);
    activitiesEntrance.setVisibility(View.GONE);
  }

  /**
   * Each unsubscribe hands back the observable stored at subscribe time under the same topic.
   */
  private void unsubscribeFlowChangeType() {
    SubscriptionHub.getInstance().unsubscribe(KEY_FLOW_CHANGE_TYPE, changeTypeSubscription);
  }

  private void unsubscribeHomePageSelection() {
    SubscriptionHub.getInstance().unsubscribe(KEY_HOME_PAGE_SELECTED, homePageSubscription);
  }

  private void unsubscribeChoosePhoto() {
    SubscriptionHub.getInstance().unsubscribe(KEY_FLOW_CHOOSE_PHOTO, choosePhotoSubscription);
  }

  private void unsubscribeNewNotification() {
    SubscriptionHub.getInstance().unsubscribe(KEY_FLOW_NOTICE_READY, newNotificationSubscription);
  }

  private void onLeftIconClick() {
    showPhotoSourceDialog();
  }

  /**
   * Flag 0 asks for storage and camera, 1 for storage only, 2 for storage, camera and microphone;
   * other values do nothing. The next step runs from the annotated callback for the matching
   * request code.
   */
  private void startFlowCreation(int flag) {
    Log.d("debug_log", "startFlowCreationActivity: ");
    if (flag == 0) {
      PermissionHelper.requestPermissions(this, REQUEST_PERMISSION_TAKE_PHOTO, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.CAMERA});

    } else if (flag == 1) {
      PermissionHelper.requestPermissions(this, REQUEST_PERMISSION_PHOTO_FROM_ALBUM,
          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    } else if (flag == 2) {
      PermissionHelper.requestPermissions(this, REQUEST_PERMISSION_TAKE_VIDEO,
          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,  Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
    }
  }

  /**
   * Opens the composer with the chosen image paths and the constant 3, the same value the video
   * path passes.
   */
  private void startFlowCreationWithPhotos(ArrayList<String> selectedPhotos) {
    Intent intent = FlowCreationActivity.createIntent(getContext(), selectedPhotos, 3);
    startActivity(intent);
  }
  /**
   * Passes only the video path, thumbnail and duration; a recorded video arrives with a null
   * thumbnail and zero duration.
   */
  private void startFlowCreationWithVideo(Video selectedFile) {
    Intent intent = FlowCreationActivity.createVideoIntent(getContext(), selectedFile.getVideoPath(), selectedFile.getThumbnailPath(), selectedFile.getDuration(), 3);
    startActivity(intent);
  }

  /**
   * Records the flag before notifying, so hasMore reflects it even when no listener has registered
   * yet.
   */
  private void notifyFlowListeners(boolean hasData) {
    hasFlowData = hasData;
    if (flowListeners == null) {
      flowListeners = new HashSet<>();
    }
    for (LoadingListener loadingListener : flowListeners) {
      loadingListener.onLoading(hasData);
    }
  }

  /**
   * true subscribes once, guarded by the null check so repeated calls do not stack listeners.
   * false unsubscribes and resets the field so the next view can subscribe again.
   */
  private void subscribeNewDataFlag(final boolean forSubscribe) {
    if (forSubscribe) {
      if (newDataSubscription == null) {
        newDataSubscription = SubscriptionHub.getInstance().<Boolean>observe(KEY_HAS_NEW_FLOW_DATA);
        newDataSubscription.compose(SchedulerTransformer.<Boolean>create()).subscribe(new rx.functions.Action1<Boolean>() {
          @Override
          public void call(Boolean data) {
            // Every event overwrites the pending flag; a false event withdraws an earlier true
            // before the flow tab is shown.
            if (data) {
              hasPendingRefresh = true;
            } else {
              hasPendingRefresh = false;
            }

          }
        });
      }
    } else {
      if (newDataSubscription != null) {
        SubscriptionHub.getInstance().unsubscribe(KEY_HAS_NEW_FLOW_DATA, newDataSubscription);
        newDataSubscription = null;
      }
    }
  }

  /**
   * Listeners are kept for the fragment's lifetime and receive every later flag change.
   */
  @Override
  public void setPresenterListener(LoadingListener listener) {
    if (flowListeners == null) {
      flowListeners = new HashSet<>();
    }
    flowListeners.add(listener);
  }

  /**
   * Existing arguments are modified in place. A new bundle is only returned, not attached to this
   * fragment.
   */
  public Bundle withFlagArguments(boolean aFlag) {
    Bundle arg = null;
    if (getArguments() == null) {
      arg = new Bundle();
    } else {
      arg = getArguments();
    }

    arg.putBoolean(ARG_FORCE_FLOW, aFlag);
    return arg;

  }

  /**
   * Places all three buttons over the anchor, sized to it, and fans out the take and choose
   * buttons. Each moves over 300 ms while growing from half to full size in 80 ms. PREPARE is set
   * only when the animation ends uncancelled, after which a tap or the touch handler can hide the
   * fan.
   */
  private void showPhotoView(View anchorView) {
    if (hidePhotoAnimator != null) {
      hidePhotoAnimator.cancel();
    }

    if (photoViewShowing) {
      return;
    }

    if (selectedFlowIcon != null) {
      selectedFlowIcon.setImageResource(R.drawable.icon_navigation_flow_selected_camera_open);
    }
    photoViewShowing = true;
    if (hidePhotoAnimator != null) {
      hidePhotoAnimator.cancel();
    }
    if (preparePhotoLocation == null) {
      preparePhotoLocation = new int[2];
    }

    // Window coordinates are used for both the anchor and the button container, so their
    // difference is the anchor's position inside the container.
    anchorView.getLocationInWindow(preparePhotoLocation);

    int[] photoContainerLocation = new int[2];
    ViewGroup photoContainer = (ViewGroup) takePhotoButton.getParent();
    photoContainer.getLocationInWindow(photoContainerLocation);

    // Scaled size, e.g. width 80 at scaleX 1.25 gives 100.
    photoWidth = (int) (anchorView.getWidth() * anchorView.getScaleX());
    photoHeight = (int) (anchorView.getHeight() * anchorView.getScaleY());

    ViewGroup.LayoutParams takePhotoLayoutParams = takePhotoButton.getLayoutParams();
    ViewGroup.LayoutParams choosePhotoLayoutParams = choosePhotoButton.getLayoutParams();
    takePhotoLayoutParams.height = photoHeight;
    takePhotoLayoutParams.width = photoWidth;
    choosePhotoLayoutParams.width = takePhotoLayoutParams.width;
    choosePhotoLayoutParams.height = takePhotoLayoutParams.height;

    // setX stores the difference from the view's laid-out left as translation. The translation
    // read next is therefore the offset that puts each button over the anchor, and hide returns to
    // it.
    takePhotoButton.setX(preparePhotoLocation[0] - photoContainerLocation[0]);
    takePhotoButton.setY(preparePhotoLocation[1] - photoContainerLocation[1]);
    choosePhotoButton.setX(preparePhotoLocation[0] - photoContainerLocation[0]);
    choosePhotoButton.setY(preparePhotoLocation[1] - photoContainerLocation[1]);
    takeVideoButton.setX(preparePhotoLocation[0] - photoContainerLocation[0]);
    takeVideoButton.setY(preparePhotoLocation[1] - photoContainerLocation[1]);

    photoStartTranslationX = takePhotoButton.getTranslationX();
    photoStartTranslationY = takePhotoButton.getTranslationY();

    showPhotoAnimator = new AnimatorSet();
    showPhotoAnimator.addListener(new AnimatorListenerAdapter() {

      boolean cancelled = false;

      @Override
      public void onAnimationCancel(Animator animation) {
        cancelled = true;
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        photoViewShowing = false;
        if (!cancelled) {
          preparePhotoState = PHOTO_VIEW_STATE_PREPARE;

          if (getActivity() instanceof GuideViewProvider && ((GuideViewProvider) getActivity()).getContainer().getVisibility() == View.VISIBLE) {
            ((GuideViewProvider) getActivity()).getContainer().setVisibility(View.GONE);
          }
        }

        LogUtil.debug(TAG, "showPhotoView: onAnimationEnd: ,cancel :" + cancelled + ",preparePhotoViewState :" + preparePhotoState);
      }

      @Override
      public void onAnimationStart(Animator animation) {
        takePhotoButton.setVisibility(View.VISIBLE);
        choosePhotoButton.setVisibility(View.VISIBLE);
        cancelled = false;
      }
    });

    float takePhotoTranslationX = photoStartTranslationX;
    float choosePhotoTranslationX = photoStartTranslationX;
    float takeVideoTranslationX = photoStartTranslationX;
    // Example with photoWidth and photoHeight 100 and a start translation of (0, 0): take photo
    // ends at (-75, -100) and choose photo at (75, -100).
    float animatingTakePhotoTranslationX = photoStartTranslationX - photoWidth * 0.75f;
    float animatingChoosePhotoTranslationX = photoStartTranslationX + photoWidth * 0.75f;
    float animatingTakeVideoTranslationX = photoStartTranslationX + photoWidth * 1.5f;

    float takePhotoTranslationY = photoStartTranslationY;
    float choosePhotoTranslationY = photoStartTranslationY;
    float takeVideoTranslationY = photoStartTranslationY;
    float animatingTakePhotoTranslationY = photoStartTranslationY - photoHeight * 1.0f;
    float animatingChoosePhotoTranslationY = photoStartTranslationY - photoHeight * 1.0f;
    float animatingTakeVideoTranslationY = photoStartTranslationY - photoHeight * 1.3f;

    PropertyValuesHolder takePhotoTranslationXValuesHolder =
        PropertyValuesHolder.ofFloat("translationX", takePhotoTranslationX, animatingTakePhotoTranslationX);
    PropertyValuesHolder takePhotoTranslationYValuesHolder =
        PropertyValuesHolder.ofFloat("translationY", takePhotoTranslationY, animatingTakePhotoTranslationY);

    ObjectAnimator takePhotoMoveAnimator =
        ObjectAnimator.ofPropertyValuesHolder(takePhotoButton, takePhotoTranslationXValuesHolder, takePhotoTranslationYValuesHolder)
            .setDuration(300);

    PropertyValuesHolder choosePhotoTranslationXValuesHolder =
        PropertyValuesHolder.ofFloat("translationX", choosePhotoTranslationX, animatingChoosePhotoTranslationX);
    PropertyValuesHolder choosePhotoTranslationYValuesHolder =
        PropertyValuesHolder.ofFloat("translationY", choosePhotoTranslationY, animatingChoosePhotoTranslationY);

    ObjectAnimator choosePhotoMoveAnimator =
        ObjectAnimator.ofPropertyValuesHolder(choosePhotoButton, choosePhotoTranslationXValuesHolder, choosePhotoTranslationYValuesHolder)
            .setDuration(300);

    PropertyValuesHolder takeVideoTranslationXValuesHolder =
        PropertyValuesHolder.ofFloat("translationX", takeVideoTranslationX, animatingTakeVideoTranslationX);
    PropertyValuesHolder takeVideoTranslationYValuesHolder =
        PropertyValuesHolder.ofFloat("translationY", takeVideoTranslationY, animatingTakeVideoTranslationY);

    ObjectAnimator takeVideoMoveAnimator =
        ObjectAnimator.ofPropertyValuesHolder(takeVideoButton, takeVideoTranslationXValuesHolder, takeVideoTranslationYValuesHolder)
            .setDuration(300);

    PropertyValuesHolder takePhotoScaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", .5f, 1f);
    PropertyValuesHolder takePhotoScaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", .5f, 1f);
    ObjectAnimator takePhotoShrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(takePhotoButton, takePhotoScaleXValuesHolder, takePhotoScaleYValuesHolder)
        .setDuration(80);

    PropertyValuesHolder choosePhotoScaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", .5f, 1f);
    PropertyValuesHolder choosePhotoScaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", .5f, 1f);
    ObjectAnimator choosePhotoShrinkAnimator =
        ObjectAnimator.ofPropertyValuesHolder(choosePhotoButton, choosePhotoScaleXValuesHolder, choosePhotoScaleYValuesHolder).setDuration(80);

    PropertyValuesHolder takeVideoScaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", .5f, 1f);
    PropertyValuesHolder takeVideoScaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", .5f, 1f);
    ObjectAnimator takeVideoShrinkAnimator =
        ObjectAnimator.ofPropertyValuesHolder(takeVideoButton, takeVideoScaleXValuesHolder, takeVideoScaleYValuesHolder).setDuration(80);

    // The take-video move animator is built but not played.
    showPhotoAnimator
        .playTogether(takePhotoMoveAnimator, choosePhotoMoveAnimator,
            takePhotoShrinkAnimator, choosePhotoShrinkAnimator,
            takeVideoShrinkAnimator);
    showPhotoAnimator.start();
  }

  /**
   * A "result" of 1 re-reads stored posts and reports whether any remain. -1 shows the banned
   * dialog and then does the same. Any other value, including a missing extra that defaults to 0,
   * reports that data exists.
   */
  public class FlowUploadResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      int result = intent.getIntExtra("result", 0);
      if (result == 1) {
        updateFlowIndicator();
      } else {
        if (result == -1) {
          FlowPostUtil.showBannedDialog(getContext());
          updateFlowIndicator();
        } else {
          notifyFlowListeners(true);
        }
      }
    }
  }
}
