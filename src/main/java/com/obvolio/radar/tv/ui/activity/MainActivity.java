/*
 * Hosts the app's home screen: a gallery strip along the bottom whose slots 0 to 4 are handled, a
 * sliding view with left and right menus, a toolbar with avatar, search and action icons, and a
 * menu panel fragment. Selecting a strip slot opens or closes the side menus or starts another
 * activity, and request codes bring the strip back to a matching slot when those activities
 * return. Popups are chained through shared fields: the share result dialog leads to a coin
 * dialog, and only after that, or after a negative share result, may a pending discount offer
 * appear. Update-check results arrive as messages on the activity's handler, which RoomManager
 * receives, while push intents, bus events and presenter callbacks drive red dots, avatar reloads,
 * chat screens and location reports.
 */
package com.obvolio.radar.tv.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.api.filter.FilterWordLoader;
import com.obvolio.radar.tv.bean.PositionReportResponse;
import com.obvolio.radar.tv.bean.RecentActionEvent;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.config.DefaultCount;
import com.obvolio.radar.tv.dao.OrderDao;
import com.obvolio.radar.tv.presenter.delivery.DeliveryPresenter;
import com.obvolio.radar.tv.presenter.delivery.DeliveryView;
import com.obvolio.radar.tv.m.follow.MessageQueueListener;
import com.obvolio.radar.tv.m.follow.WindowUiHelper;
import com.obvolio.radar.tv.presenter.location.LocationPresenter;
import com.obvolio.radar.tv.presenter.location.view.PositionView;
import com.obvolio.radar.tv.purchase.presenter.PurchasePresenter;
import com.obvolio.radar.tv.purchase.view.PurchaseView;
import com.obvolio.radar.tv.mvp.share.SharePresenter;
import com.obvolio.radar.tv.mvp.share.view.ShareView;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.service.location.LocationListener2;
import com.obvolio.radar.tv.service.location.LocationService;
import com.obvolio.radar.tv.service.log.controller.LogController;
import com.obvolio.radar.tv.service.purchase.IabSuccessInfo;
import com.obvolio.radar.tv.service.pushnotification.aws.PushAnalytics;
import com.obvolio.radar.tv.service.pushnotification.aws.PushAttributeUploader;
import com.obvolio.radar.tv.service.rating.RatingPrompt;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.userinfo.data.CheckUpdateData;
import com.obvolio.radar.tv.ui.activity.contacts.ContactActivity;
import com.obvolio.radar.tv.ui.activity.guide.GuidePrefs;
import com.obvolio.radar.tv.ui.activity.guide.GuideViewProvider;
import com.obvolio.radar.tv.ui.activity.me.VerifyEmailActivity;
import com.obvolio.radar.tv.ui.dialog.DiscountDialog;
import com.obvolio.radar.tv.ui.dialog.TwoButtonDialog;
import com.obvolio.radar.tv.ui.fragment.HomeFragment;
import com.obvolio.radar.tv.ui.fragment.contribution.MeFragment2;
import com.obvolio.radar.tv.ui.fragment.home.FeaturedFragment;
import com.obvolio.radar.tv.ui.fragment.home.NearbyFragment;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.ui.view.FrameWork.BinarySlidingView;
import com.obvolio.radar.tv.ui.view.FrameWork.FlingRecycleView;
import com.obvolio.radar.tv.ui.view.FrameWork.Toolbar;
import com.obvolio.radar.tv.ui.view.FrameWork.adapter.NavigationAdapter;
import com.obvolio.radar.tv.ui.view.FrameWork.bean.NavigationItem;
import com.obvolio.radar.tv.ui.view.FrameWork.layoutmanager.GalleryLayoutManager;
import com.obvolio.radar.tv.ui.view.FrameWork.layoutmanager.transform.GalleryScaleTransformer;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.ChangeTypeMenu;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.DebugUtil;
import com.obvolio.radar.tv.util.ImageUrlUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LocationUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ResourceUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.TimeUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MainActivity extends ImStatusActivity implements FeaturedFragment.LoadListener, FeaturedFragment.VisibilityListener, ShareView, PurchaseView, DeliveryView, MessageQueueListener, LocationListener2, GuideViewProvider {

    /**
     * Sliding container with a left and a right menu; in its callbacks leftRight 0 means the left
     * side.
     */
    private BinarySlidingView slidingMenu;
    private Toolbar toolbar;

    private FeaturedFragment featuredFragment;
    private HomeFragment homeFragment;

    /**
     * Created lazily by ensureWindowUiHelper the first time the message queue runs empty on KitKat
     * or later.
     */
    private WindowUiHelper windowUiHelper;

    /**
     * Items behind the bottom strip; index 1 carries the unread-chat red dot and index 3 the flow
     * red dot, and each item's icon is swapped between its selected and normal forms.
     */
    List<NavigationItem> cardItems;

    private SharePresenter sharePresenter;
    private NavigationAdapter navigationAdapter;

    private FilterWordLoader filterWordLoader;
    private PurchasePresenter purchaseController;

    /**
     * False until a coin popup is dismissed or the share result comes back negative; while it is
     * false, discount offers are parked instead of shown.
     */
    private boolean started = false;
    /**
     * 0 means no offer has arrived, 1 means an offer is parked until started turns true, 2 means
     * an offer was handled; pendingCode and pendingValue hold the latest offer's code and end
     * time.
     */
    private int pendingState = 0;
    private int pendingCode;
    private long pendingValue;
    /**
     * Set in onDestroy; it stops recharge posts in showDeliveries and update dialogs once teardown
     * has begun.
     */
    private boolean destroyed;

    /** Set by the menu panel when it opens a screen of its own; the panel closes on the way back. */
    private static boolean openedSubPage;

    /**
     * Read from preferences in onCreate before the navigation is built; it keys the toolbar
     * red-dot preference and the tracking event in onStart.
     */
    private String uid;
    private DiscountDialog discountDialog;
    private DeliveryPresenter deliveryPresenter;

    /**
     * Bus streams are kept in fields so onDestroy can unsubscribe each one under the same tag it
     * was observed with.
     */
    private rx.Observable flowNewDataSub;
    private rx.Observable flowHideDataSub;
    private rx.Observable<Boolean> userImageSub;
    private rx.Observable<Boolean> userImageRedDotSub;

    /**
     * Created on the first avatar click and reused afterwards; its panel state decides what
     * onBackPressed and onResume do.
     */
    private MeFragment2 menuFragment;

    private FrameLayout guideLayout;
    private Fragment currentFragment;

    /**
     * updateChecked turns true on a -508 reply or when the user answers the update dialog;
     * updateForced mirrors the force flag of the last 508 reply.
     */
    private boolean updateChecked = false;
    private boolean updateForced = false;

    /**
     * Created on the first location update and reused for every later report.
     */
    private LocationPresenter positionReporter;
    private ChangeTypeMenu changeTypeMenu;
    private LocationService locationService;

    private RoomManager roomManager;

    /**
     * Last slot chosen in the strip, 0 to 4; it also decides request codes, the action icon's
     * effect and whether red dots may be shown.
     */
    private int selectedPosition;
    FlingRecycleView navigationRecyclerView;

    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }

    /**
     * True when ContextCompat reports the permission granted for this context; isPermissionAllowed
     * adds the shortcut for devices below API 23.
     */
    private boolean isPermissionGranted(String permission) {
        return PackageManager.PERMISSION_GRANTED == androidx.core.content.ContextCompat.checkSelfPermission(this, permission);
    }

    /**
     * Opens a chat from a push payload parsed as a JSON map; both sessionID and sessionType must
     * be present, otherwise nothing happens. sessionType must be a decimal integer, since
     * Integer.valueOf throws on anything else, and that number is passed on as the session type
     * value.
     */
    private void handlePushPayload(String payload) {
        Map<String, String> params = JsonUtil.fromJson(payload, Map.class);
        String sessionId = params.get("sessionID");
        String sessionType = params.get("sessionType");
        if (sessionId != null && sessionType != null) {
            int value = Integer.valueOf(sessionType);
            MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.typeOfValue(value), 0);
            Intent intent = ImUtil.buildChatIntent(this, sessionId, value, ImUtil.routeFriend);
            startActivity(intent);
        }
    }

    /**
     * Needs both location permissions and LocationUtil.isLocationEnabled; onResume uses it to
     * decide whether to post the stop-location event.
     */
    private boolean hasLocationPermissions() {
        return isPermissionAllowed(Manifest.permission.ACCESS_FINE_LOCATION)
                && isPermissionAllowed(Manifest.permission.ACCESS_COARSE_LOCATION)
                && LocationUtil.isLocationEnabled(getApplicationContext());
    }

    /**
     * Routes an avatar tap: an image URL containing uploads/df.png, or an empty stored URL, opens
     * the head portrait picker, and any other URL goes on to the stream permission check. The
     * in-memory App.userInfo is used first; the user_image_url preference is read only when it is
     * null.
     */
    private void checkUserImage() {
        if (App.userInfo != null) {
            if (App.userInfo.getUserimg().contains("uploads/df.png")) {
                openHeadPortraitPicker();
            } else {
                requestCameraLocationPermissions();
            }
        } else if (App.userInfo == null) {
            String userImageUrl = PrefsUtil.getString(getApplicationContext(), "user_image_url");
            if (userImageUrl.contains("uploads/df.png") || TextUtils.isEmpty(userImageUrl)) {
                openHeadPortraitPicker();
            } else {
                requestCameraLocationPermissions();
            }
        }
    }

    /**
     * Starts the stream at once when camera, audio and both location permissions are allowed,
     * which holds for every permission below API 23. Otherwise it asks for all four under request
     * code 3; onRequestPermissionsResult reads the answers by index, so this array must stay in
     * the order camera, audio, fine location, coarse location.
     */
    private void requestCameraLocationPermissions() {
        boolean hasCamera = isPermissionAllowed(Manifest.permission.CAMERA);
        boolean hasAudio = isPermissionAllowed(Manifest.permission.RECORD_AUDIO);
        boolean hasLocation = isPermissionAllowed(Manifest.permission.ACCESS_FINE_LOCATION)
                && isPermissionAllowed(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasCamera && hasAudio && hasLocation) {
            openAgoraStream(true);
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    3
            );
        }
    }

    /**
     * The outcome comes back as message 508 or -508 on handler; this runs in onCreate and again
     * after every activity result.
     */
    private void checkForUpdate() {
        roomManager.checkUpdate();
    }

    private void ensureWindowUiHelper() {
        if (windowUiHelper == null) {
            windowUiHelper = new WindowUiHelper();
        }
    }

    /**
     * Maps currentFragment to 1 for the home fragment, 2 for the featured fragment and 0 for
     * anything else; updateTopRightIcon picks its icon from this.
     */
    private int currentTabIndex() {
        if (currentFragment == homeFragment) {
            return 1;
        }
        if (currentFragment == featuredFragment) {
            return 2;
        }
        return 0;
    }


    /**
     * Request code for the picker and stream screens: 9 when launched from slot 2, 10 from any
     * other slot. onActivityResult then scrolls back to slot 3 for 10, and for 9 only while the
     * right menu is open.
     */
    private int requestCodeForResult() {
        return selectedPosition == 2 ? 9 : 10;
    }

    /**
     * Request code 11 makes onActivityResult return the strip to slot 1.
     */
    private void openContacts() {
        ContactActivity.startForResult(this, 11);
    }

    /**
     * Wires the toolbar, the sliding view and the bottom strip together. It must run after
     * setContentView so the views exist, and after uid is read because the red-dot preference key
     * includes it.
     */
    private void initNavigation() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        slidingMenu = (BinarySlidingView) findViewById(R.id.id_menu);
        slidingMenu.setToolbar(toolbar);
        slidingMenu.setOnMenuOpenListener(new BinarySlidingView.OnMenuOpenListener() {

            @Override
            public void onMenuStateChanged(boolean opened, int leftRight) {
                // Opening the left menu moves the strip to slot 1 and hides the action icon;
                // opening the right menu moves it to slot 3, shows the flow icon and, when the
                // flow guide is enabled, clears the guide layout and asks for the flow guide on
                // the bus.
                if (opened) {
                    ToastUtil.show(getApplicationContext(), leftRight == 0 ? "Left Open" : "Right Open");
                    if (leftRight == 0) {
                        navigationRecyclerView.smoothScrollToPosition(1);
                        toolbar.actionIcon.setVisibility(View.INVISIBLE);
                    } else {
                        LogUtil.d("dfsadf", "onMenuOpen");
                        navigationRecyclerView.smoothScrollToPosition(3);
                        toolbar.actionIcon.setImageResource(R.drawable.ic_home_flow);
                        toolbar.actionIcon.setVisibility(View.VISIBLE);
                        if (GuidePrefs.isFlowEnabled(MainActivity.this)) {
                            guideLayout.removeAllViews();
                            LogUtil.d("dfsadf", "post");
                            SubscriptionHub.getInstance().post("event_show_flow_guide", null);
                        }
                    }
                } else {
                    // Closing either side moves the strip back to the centre slot 2 and restores
                    // the action icon for the current tab.
                    ToastUtil.show(getApplicationContext(), leftRight == 0 ? "Left Close" : "Right Close");
                    if (leftRight == 0) {
                        navigationRecyclerView.smoothScrollToPosition(2);
                        toolbar.actionIcon.setVisibility(View.VISIBLE);
                    } else {
                        navigationRecyclerView.smoothScrollToPosition(2);
                    }
                    updateTopRightIcon();
                }
            }

            @Override
            public void onRightAction() {
                startActivity(new Intent(MainActivity.this, NearbyActivity.class));
            }

            @Override
            public void onLeftAction() {
                ContactActivity.start(MainActivity.this);
            }
        });


        // Items come from resources; later code reads indexes 1 and 3 directly, so the list needs
        // at least four entries.
        cardItems = ResourceUtil.getNavigationItems(this);

        navigationRecyclerView = (FlingRecycleView) findViewById(R.id.navigation_recycle_view);
        navigationRecyclerView.setFlingAble(false);

        final GalleryLayoutManager layoutManager = new GalleryLayoutManager(RecyclerView.HORIZONTAL);
        layoutManager.setItemTransformer(new GalleryScaleTransformer());

        navigationAdapter = new NavigationAdapter(cardItems, this);
        navigationRecyclerView.setAdapter(navigationAdapter);
        // The strip starts on slot 2, and updateBottomNavigationIcons marks that slot's icon as
        // selected.
        layoutManager.attach(navigationRecyclerView, 2);
        updateBottomNavigationIcons(navigationRecyclerView, 2);

        layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final RecyclerView recyclerView, final View item, int position) {

                LogUtil.d("debug_log", "MainActivity --> redDot   " + item + " is selected  " + position + ",oldPosition = " + selectedPosition);

                if (selectedPosition == position) {
                    return;
                }

                updateBottomNavigationIcons(recyclerView, position);

                switch (position) {
                    // Slot 0 needs the left menu open and then opens contacts with request code
                    // 11.
                    case 0:
                        switch (selectedPosition) {
                            case 2:
                                slidingMenu.openLeftMenu();
                                break;
                            case 3:
                            case 4:
                                slidingMenu.closeRightMenu();
                                slidingMenu.openLeftMenu();
                                break;
                        }
                        openContacts();

                        break;
                    // Slot 1 only adjusts the menus; coming from slot 0 the left menu is already
                    // open, so nothing changes.
                    case 1:
                        switch (selectedPosition) {
                            case 0:
                                break;

                            case 2:
                                slidingMenu.openLeftMenu();
                                break;
                            case 3:
                            case 4:
                                slidingMenu.closeRightMenu();
                                slidingMenu.openLeftMenu();
                                break;
                        }

                        break;
                    // Slot 2 is the centre: whichever side menu was open for the old slot gets
                    // closed.
                    case 2:
                        switch (selectedPosition) {
                            case 0:
                            case 1:
                                slidingMenu.closeLeftMenu();
                                break;
                            case 3:
                            case 4:
                                slidingMenu.closeRightMenu();
                                break;
                        }
                        break;
                    // Slots 3 and 4 need the right menu; coming from the left side, the left menu
                    // is closed first.
                    case 3:
                        switch (selectedPosition) {
                            case 0:
                            case 1:
                                slidingMenu.closeLeftMenu();

                                slidingMenu.openRightMenu();
                                break;
                            case 2:
                                slidingMenu.openRightMenu();
                                break;

                        }

                        break;
                    case 4:
                        switch (selectedPosition) {
                            case 0:
                            case 1:
                                slidingMenu.closeLeftMenu();

                                slidingMenu.openRightMenu();
                                break;
                            case 2:
                                slidingMenu.openRightMenu();
                                break;

                        }
                        // Slot 4 also opens NearbyActivity with request code 234, whose result
                        // returns the strip to slot 3.
                        startActivityForResult(new Intent(MainActivity.this, NearbyActivity.class), 234);
                        break;

                }

                // This must stay before selectedPosition is updated: showUnreadCount returns early
                // while slot 1 is selected, so calling it afterwards would leave the chat red dot
                // on.
                if (position == 1) {
                    showUnreadCount(0);
                }
                selectedPosition = position;


                // Slot 3 gets the flow icon; slot 2 re-derives its icon from currentTabIndex.
                if (position == 3) {
                    toolbar.actionIcon.setImageResource(R.drawable.ic_home_flow);
                    toolbar.actionIcon.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    updateTopRightIcon();
                }

                // Other screens learn of the new slot through the bus, with the slot number as
                // payload.
                SubscriptionHub.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_PAGE_SELECTED", position);

            }
        });

        navigationAdapter.setOnItemClickListener(new NavigationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View child, int position) {
                navigationRecyclerView.smoothScrollToPosition(position);

                View firstChild = null;
                if (child instanceof ViewGroup) {
                    firstChild = ((ViewGroup) child).getChildAt(0);
                }
                if (firstChild != null) {
                    child = firstChild;
                }

                // Tapping slot 3 while it is already selected posts the choose-photo event;
                // tapping slot 1 posts a recent-action event of type 1; tapping slot 2 is handled
                // like an avatar click.
                if (position == 3) {
                    if (selectedPosition == 3) {
                        SubscriptionHub.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_FLOW_CHOOSE_PHOTO", child);
                    }
                } else if (position == 1) {
                    SubscriptionHub.getInstance().post("tag_recent_action_click", new RecentActionEvent(child, 1));
                } else if (position == 2) {
                    onAvatarClick();
                }
            }

        });

        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {

            }

        });

        toolbar.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefsUtil.putBoolean(App.getAppContext(), "tool_bar_red_dot_" + uid, true);
                toolbar.redDot.setVisibility(View.GONE);
                if (menuFragment == null) {
                    menuFragment = new MeFragment2();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.menu, menuFragment);
                    transaction.commit();
                    menuFragment.setPanelShown(true);
                } else {
                    menuFragment.showPanel(null);
                }
            }
        });

        toolbar.searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                observeOnlineStatus2(true);
                HomeSearchActivity.start(MainActivity.this, toolbar.searchIcon, 1);
            }
        });

        toolbar.actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition == 3) {
                    SubscriptionHub.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_FLOW_CHANGE_TYPE", v);
                } else if (selectedPosition == 2) {
                    startActivity(new Intent(MainActivity.this, RankActivity.class));
                }
            }
        });

        // The dot is shown until the tool_bar_red_dot preference for this uid has been set by an
        // avatar click.
        if (PrefsUtil.getBoolean(MainActivity.this, "tool_bar_red_dot_" + uid)) {
            toolbar.redDot.setVisibility(View.GONE);
        } else {
            toolbar.redDot.setVisibility(View.VISIBLE);
        }

        // The avatar load is deferred by 200 ms after the toolbar is set up.
        toolbar.avatarView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUserAvatar();
            }
        }, 200);
    }

    /**
     * ChangeTypeMenu takes its listener from the fragment in the centre container, so this must
     * run after setContentView.
     */
    private void initPresenter() {

        changeTypeMenu = new ChangeTypeMenu(this);
        setListener();
    }


    /**
     * Runtime permissions exist from API 23 (M); below it isPermissionAllowed treats every
     * permission as allowed.
     */
    private boolean isAboveApiM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Marks popups as finished and replays a parked discount offer. Example: onPayProgress arrives
     * while the share dialog is up, so pendingState becomes 1; dismissing the later coin dialog
     * calls this, and onPayProgress runs again with the saved code and end time.
     */
    private void onPopupDismissed() {
        started = true;
        if (pendingState == 1) {
            onPayProgress(pendingCode, pendingValue);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: uid first, then the layout, the change-type menu and the
        // navigation, then RoomManager before the update check and the token upload, and last the
        // presenters and bus subscriptions before the launching intent is handled.
        super.onCreate(savedInstanceState);
        uid = PrefsUtil.getString(this, "uid");
        ((App) getApplication()).initAgora();
        setContentView(R.layout.activity_main);
        guideLayout = (FrameLayout) findViewById(R.id.fl_guide);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
        }

        initPresenter();

        Log.e("MainActivity", "onCreate");
        initNavigation();

        LogUtil.d("debug_log", "MainActivity-->加载敏感词");
        filterWordLoader = new FilterWordLoader(getApplicationContext());
        // Created with the activity handler, which receives update-check messages 508 and -508. It
        // must exist before checkForUpdate and registerPushToken, which both use it.
        roomManager = new RoomManager(this, handler);

        checkForUpdate();

        /**
         * Setup push token
         */
        registerPushToken();

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Push analytics setup and the user attribute upload run on their own thread, off
                // the main thread, with the stored uid as the only tag.
                PushAnalytics.initialize(getApplicationContext());
                PushAttributeUploader pushAttributeUploader = new PushAttributeUploader();
                List<String> tags = new ArrayList<>();
                tags.add(PrefsUtil.getString(App.getAppContext(), "uid"));
                pushAttributeUploader.uploadUserAttributes(tags);
            }
        }).start();

        Answers.getInstance().logCustom(new CustomEvent("Open MainActivity")
                .putCustomAttribute("uid", App.userInfo != null ? App.userInfo.getUid() : "")
        );

        // The share presenter's showShareState callback starts the popup chain that later lets
        // discount offers through.
        sharePresenter = new SharePresenter(this);
        sharePresenter.checkShareImage(this);
        sharePresenter.initSubscriptions();
        sharePresenter.onStart();

        purchaseController = new PurchasePresenter(this, this);
        // Discount subscriptions start only if the stored time falls on a different day than now.
        // Example: a time written by onPayProgress earlier today makes isSameDay true, so no offer
        // is requested until the next day.
        long savedTime = PrefsUtil.getLong(getApplicationContext(), "activity_purchase" + (App.userInfo != null ? App.userInfo.getUid() : ""));
        if (!TimeUtil.isSameDay(new Timestamp(savedTime), new Timestamp(System.currentTimeMillis()))) {
            purchaseController.initSubscriptions();
        }

        requestStoragePermissions();
        OrderDao dao = new OrderDao(getApplicationContext());
        // Built on an OrderDao; this activity takes the presenter's results as its DeliveryView
        // through showDeliveries.
        deliveryPresenter = new DeliveryPresenter(dao, this);
        deliveryPresenter.initSubscriptions();
        sharePresenter.loadNewContacts();
        subscribeFlowEvents();
        subscribeUserImage();
        subscribeUserImageRedDot();
        // The launching intent may carry a chat notification or an FCM push; onNewIntent repeats
        // this for later intents.
        handleIntent();
    }

    @Override
    protected void onDestroy() {
        // Sets destroyed so late callbacks stop showing dialogs or posting recharges, drops
        // pending handler work, and releases every bus tag subscribed in onCreate. The
        // location_changed preference is reset to an empty string.
        super.onDestroy();
        observeOnlineStatus2(false);
        DebugUtil.noop();
        destroyed = true;
        filterWordLoader.disable();

        LogUtil.e("debug_log", "MainActivity-->controller.destroy() controller=" + roomManager);
        roomManager.destroy();
        // Drops delayed runnables such as the coin dialog, the rating prompt and the discount
        // toggle, plus any update messages not yet handled, so none of them reaches a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        LogController.getInstance().shutdown();
        sharePresenter.unsubscribeAll();
        purchaseController.unsubscribeAll();
        if (locationService != null) {
            locationService.initSubscriptions();
        }
        if (positionReporter != null) {
            positionReporter.unsubscribeAll();
        }
        SubscriptionHub.getInstance().unsubscribe("event_flow_has_new_data", flowNewDataSub);
        SubscriptionHub.getInstance().unsubscribe("event_flow_hide_new_data", flowHideDataSub);
        SubscriptionHub.getInstance().unsubscribe("event_change_main_user_image", userImageSub);
        SubscriptionHub.getInstance().unsubscribe("event_user_image_red_dot", userImageRedDotSub);
        PrefsUtil.putString(App.getAppContext(), "location_changed", "");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean tabChat = "tab_chat_tag".equals(intent.getStringExtra("main_tab"));
        // setIntent is needed because getIntent would otherwise keep returning the intent that
        // created the activity, and handleIntent reads getIntent.
        setIntent(intent);
        handleIntent();
    }


    @Override
    protected void onPause() {
        super.onPause();
        sharePresenter.onPause();
        DebugUtil.markStartTime();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array, as happens when a request is cancelled, returns early.
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        switch (requestCode) {
            // Only request code 3 is handled. Camera and audio at indices 0 and 1 must both be
            // granted, or nothing starts; location at 2 and 3 only decides the userAgreeToLocate
            // extra. Example: camera and audio granted but fine location denied opens the stream
            // with false.
            case 3:
                if (permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        permissions[1].equals(Manifest.permission.RECORD_AUDIO) && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    ((App) getApplication()).initAgora();
                    boolean hasLocationPermission = permissions[2].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                            && grantResults[2] == PackageManager.PERMISSION_GRANTED
                            && permissions[3].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                            && grantResults[3] == PackageManager.PERMISSION_GRANTED;

                    openAgoraStream(hasLocationPermission);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Each resume may schedule the rating or verify dialog, closes the menu panel if a screen
        // opened from it has returned, and posts the stop-location event when location is allowed
        // and enabled.
        super.onResume();
        App.inForeground = false;
        LogUtil.d("debug_log", "MainActivity --> this = " + MainActivity.this);
        checkRatingDialog();
        // openedSubPage is static, so the flag set before leaving is cleared by the first resume
        // that sees it.
        if (openedSubPage) {
            openedSubPage = false;
            if (menuFragment != null && menuFragment.isPanelShown()) {
                menuFragment.hidePanel(null);
            }
        }
        sharePresenter.onStop();
        if (hasLocationPermissions()) {
            postLocationStop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d("debug_log", "MainActivity --> onStart()");
        AdjustUtil.trackEvent("EVENT_TOKEN", uid);

        // onStart and onStop post 1 and 2 on event_flow_red_dot, marking when this activity
        // becomes visible and when it stops being visible.
        SubscriptionHub.getInstance().post("event_flow_red_dot", 1);
    }

    @Override
    protected void onStop() {
        super.onStop();

        SubscriptionHub.getInstance().post("event_flow_red_dot", 2);
    }

    @Override
    public void onQueueEmpty() {
        // When the message queue runs empty, on KitKat and later the system UI settings are
        // reapplied to the window through the lazily created helper, and then the tip is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ensureWindowUiHelper();
            windowUiHelper.applySystemUi(getWindow());
        }
        hideTip();
    }

    @Override
    public void onMessageShown(String message) {
        ToastUtil2.show(this, message, true);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every startActivityForResult from this activity, including the ones from the strip and
        // the avatar flow, also calls observeOnlineStatus2(true).
        super.startActivityForResult(intent, requestCode);
        observeOnlineStatus2(true);
    }

    @Override
    public int getStepIndex() {
        // Guide views use the selected slot as their step index.
        return selectedPosition;
    }

    @Override
    public FrameLayout getContainer() {
        return guideLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return navigationRecyclerView;
    }

    /**
     * Set from elsewhere so that the next onResume hides the menu panel.
     */
    public static void setOpenedSubPage(boolean opened) {
        openedSubPage = opened;
    }

    @Override
    public BinarySlidingView getSlidingView() {
        return slidingMenu;
    }

    /**
     * Loads the stored avatar URL into the toolbar, cropped to a circle, with a placeholder while
     * loading and the source data cached on disk. Glide is bound to the application, so the
     * request follows the app's lifecycle rather than this activity's.
     */
    public void loadUserAvatar() {

        String userImageUrl = PrefsUtil.getString(App.getAppContext(), "user_image_url");
        LogUtil.d("debug_log", "MainActivity -->设置用户头像  uImagurl= " + userImageUrl);

        DrawableTypeRequest<String> request = Glide.with(getApplication())
                .load(ImageUrlUtil.buildUrl(userImageUrl));
        request.transform(new CircleCropTransform(MainActivity.this));
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        request.placeholder(R.drawable.bg_user_imge_circle);
        request.listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                LogUtil.d("debug_log", "MainActivity -->设置用户头像 isFirstResource =" + isFirstResource + " onException()" + e);
                // A socket timeout starts a fresh load of the same URL; other errors are only
                // logged. Returning false in both callbacks leaves Glide's normal handling in
                // place.
                if (e instanceof SocketTimeoutException) {
                    loadUserAvatar();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                LogUtil.d("debug_log", "MainActivity -->设置用户头像 = onResourceReady()");
                return false;
            }

        });
        request.priority(Priority.HIGH);
        request.into(toolbar.avatarView);
    }

    public void onAvatarClick() {
        checkUserImage();
    }

    /**
     * Tries the store app through a market URI; if no activity handles that, it falls back to the
     * store's web page for the same package.
     */
    public void openMarketPage() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                    + getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Opens the URL in whatever app resolves it, or the app's store page when nothing does.
     */
    public void openUrl(String url) {
        Intent showIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (showIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(showIntent);
        } else {
            openMarketPage();
        }
    }

    /**
     * Example: on API 22 this returns true for CAMERA without any check; on API 23 and later it
     * asks ContextCompat.
     */
    public boolean isPermissionAllowed(String permission) {
        return !isAboveApiM() || isPermissionGranted(permission);
    }

    @Override
    public void showUnreadCount(int count) {
        // Ignored while slot 1 is selected, so the chat dot never appears on the active slot; any
        // positive count shows it, and zero or less hides it.
        if (selectedPosition == 1) {
            return;
        }
        if (count > 0) {
            cardItems.get(1).setShowRedDot(true);
        } else {
            cardItems.get(1).setShowRedDot(false);
        }

        if (navigationRecyclerView.getAdapter() != null) {
            navigationRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns the strip to a slot that matches the screen that closed: 234 and 10 go to slot
        // 3, 11 goes to slot 1, and 9 goes to slot 3 only while the right menu is open.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("MainActivity", "requestCode :" + requestCode);
        switch (requestCode) {
            case 234:
                navigationRecyclerView.smoothScrollToPosition(3);
                break;
            case 11:
                navigationRecyclerView.smoothScrollToPosition(1);
                break;
            case 10:
                navigationRecyclerView.smoothScrollToPosition(3);
                break;
            case 9:
                if ((slidingMenu != null && slidingMenu.isRightMenuOpen())) {
                    navigationRecyclerView.smoothScrollToPosition(3);
                }
                break;
            default:
                break;
        }
        // The update check runs again after every returning activity.
        checkForUpdate();
    }


    /**
     * onBackPressed
     * 按返回键退出(监听系统back按键)
     */
    @Override
    public void onBackPressed() {

        // The back key first closes the menu panel, and it is swallowed while the discount dialog
        // or the guide overlay is showing; only otherwise does the activity handle it normally.
        if (menuFragment != null && menuFragment.isPanelShown()) {
            menuFragment.hidePanel(null);

            return;
        }

        if (discountDialog != null && discountDialog.isShowing()) {
            return;
        }

        if (guideLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        super.onBackPressed();
    }

    private void setListener() {
        // The fragment in the centre container is cast to NearbyFragment and becomes the
        // change-type menu's listener.
        NearbyFragment fragment = (NearbyFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container_center);
        changeTypeMenu.setListener(fragment);
    }

    private void checkRatingDialog() {

        // A pending rating trigger shows the rating prompt after one second on the handler;
        // otherwise, once verify_award is 3 or more, the share presenter checks for an email
        // verification reward.
        boolean triggerRatingDialog = PrefsUtil.getBoolean(this, "trigger_pop_rating_dialog");
        LogUtil.d("debug_log", "MainActivity-->triggleRatingDialog = " + triggerRatingDialog);
        if (triggerRatingDialog) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new RatingPrompt(MainActivity.this).checkAndShow();
                }
            }, 1000);
        } else if (PrefsUtil.getInt(this, "verify_award") >= 3) {
            sharePresenter.checkVerifyInfo();
        }
    }

    /**
     * Builds the reward dialog at 80% of the screen width, with the award shown both as a
     * formatted coin count and inside the HTML message. OK opens VerifyEmailActivity with the
     * email and award, then dismisses; outside touches do not close it.
     */
    private void showVerifyEmailDialog(VerifyInfo.Data data) {
        Dialog dialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_verify_email_coin, null);

        TextView message = (TextView) view.findViewById(R.id.tv_content);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_title);
        iv.setImageResource(R.drawable.icon_free_coins);
        TextView coinShow = (TextView) view.findViewById(R.id.tv_coin);
        coinShow.setText("+" + CoinFormatter.format(data.getEmailAward()));
        String one = "Verify your email now and receive ";
        String two = "<font color='#ee2668'>" + data.getEmailAward() + " coins!</>";
        String three = " Send gifts to your favorite streamers!";
        String info = one + two + three;

        message.setText(Html.fromHtml(info));

        dialog.setContentView(view);

        dialog.getWindow().setWindowAnimations(R.style.Thank_Dialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout((int) (0.8 * ScreenUtil.getScreenWidth(this)), WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog1) {
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = VerifyEmailActivity.newIntent(MainActivity.this, data.getEmail(), data.getEmailAward());
                startActivity(intent);

                dialog.dismiss();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Setting verify_award to -2 puts it below 3, so checkRatingDialog stops asking for verify
        // info until the stored value reaches 3 again.
        PrefsUtil.putInt(this, "verify_award", -2);
        dialog.show();
    }

    /**
     * Flips the discount dialog: it shows it when hidden, dismisses it when showing, and does
     * nothing before one exists.
     */
    private void toggleDialog() {
        if (discountDialog != null) {
            if (discountDialog.isShowing()) {
                discountDialog.dismiss();
            } else {
                discountDialog.show();
            }
        }
    }

    /**
     * A positive count uses the dialog_book layout with the amount formatted after a plus sign;
     * zero or a negative count uses dialog_thank with no coin text.
     */
    private View createCoinView(int coinCount) {
        View view;
        if (coinCount > 0) {
            view = getLayoutInflater().inflate(R.layout.dialog_book, null);
            TextView coinText = (TextView) view.findViewById(R.id.tv_coin);
            coinText.setText("+" + CoinFormatter.format(coinCount));
        } else {
            view = getLayoutInflater().inflate(R.layout.dialog_thank, null);
        }
        return view;
    }

    private void openHeadPortraitPicker() {
        Intent headPortraitIntent = new Intent(this, ChoseHeadPortraitActivity.class);
        // Uses the slot-dependent request code, so the strip returns to slot 3 afterwards as set
        // out in onActivityResult.
        startActivityForResult(headPortraitIntent, requestCodeForResult());
    }

    /**
     * Shows the coin reward dialog at 90% of the screen width; it is reached from DismissRunnable
     * after the share dialog closes. However it closes, by the OK button, the back key or an
     * outside touch, the dismiss listener calls onPopupDismissed, which releases any parked
     * discount offer.
     */
    final void showCoinDialog(int coinCount) {
        sharePresenter.cacheUid();
        Dialog dialog = new Dialog(this, R.style.dialog);
        View view = createCoinView(coinCount);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.getWindow().setWindowAnimations(R.style.Coin_Dialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout((int) (0.9 * ScreenUtil.getScreenWidth(this)), WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                onPopupDismissed();
            }
        });
        View button = view.findViewById(R.id.ok);
        // The inflated layout may not contain an OK button; then the dialog closes only by the
        // back key or an outside touch.
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    private void postLocationStop() {
        // Posts the value 1 on event_stop_location.
        SubscriptionHub.getInstance().post("event_stop_location", Integer.valueOf(1));
    }

    @Override
    public void showVerifyAward(VerifyInfo.Data data) {
        showVerifyEmailDialog(data);
    }

    /**
     * Launches the stream screen with userAgreeToLocate saying whether location was granted, using
     * the slot-dependent request code and a slide-in transition.
     */
    private void openAgoraStream(boolean hasLocationPermission) {
        if (StreamLauncher.getSdkType() == DefaultCount.defaultSdkType) {
        }
        Intent intent = new Intent(this, PushAgoraStreamActivity.class);
        intent.putExtra("userAgreeToLocate", hasLocationPermission);
        startActivityForResult(intent, requestCodeForResult());
        overridePendingTransition(R.anim.push_right_in_no_alph, R.anim.push_out_no_alpha);
    }

    @Override
    public void onLoadFinished(boolean empty) {
        if (updateChecked && updateForced) {
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * On API 23 and later asks for storage read and write with request code 0 when either is
     * missing; onRequestPermissionsResult takes no action for that code.
     */
    private void requestStoragePermissions() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 如果 SDK 版本>= 23 动态申请权限
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }

    }

    /**
     * The token saved in preferences is uploaded right away if it is not empty. When a Firebase
     * app is initialized, the current instance-id token is also fetched and uploaded on success,
     * so both may reach uploadDeviceToken.
     */
    private void registerPushToken() {
        String token = PrefsUtil.getString(this, "notification_push_device_token");
        if (!com.google.firebase.FirebaseApp.getApps(this).isEmpty()) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<com.google.firebase.iid.InstanceIdResult>() {
                @Override
                public void onComplete(Task<com.google.firebase.iid.InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    String token = task.getResult().getToken();
                    if (!TextUtils.isEmpty(token)) {
                        roomManager.uploadDeviceToken(token);
                    }
                }
            });
        }

        LogUtil.d("debug_log", "MainActivity消息推送 DeviceToken = " + token);
        if (!TextUtils.isEmpty(token)) {
            roomManager.uploadDeviceToken(token);
        }

    }

    @Override
    public void showShareState(int result) {
        // A negative result skips the share dialog and releases popups at once. Otherwise a dialog
        // that cannot be cancelled waits for a tap on its open icon, which passes result on as the
        // coin count for the follow-up coin dialog.
        if (result < 0) {
            onPopupDismissed();
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_message_icon2, null);
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setWindowAnimations(R.style.Thank_Dialog);
        ScreenUtil.getScreenWidth(this);

        View iv = view.findViewById(R.id.iv_open);

        iv.setOnClickListener(new DismissDelayListener(this, dialog, result));

        dialog.show();
    }

    @Override
    public void onLocationError() {
        LogUtil.d("debug_log", "MainActivityonLocationFail  this = " + MainActivity.this);
    }

    @Override
    public void showDeliveries(List<IabSuccessInfo> list) {
        // Sends one recharge request per delivery; destroyed is checked before each one, so
        // teardown partway through stops the rest. A null list does nothing.
        if (list != null) {

            for (IabSuccessInfo info : list) {

                if (!destroyed) {
                    sendRechargeRequest(info);
                }
            }
        }

    }

    /**
     * Gives the slot at position its selected icon and every other slot its normal icon, scrolls
     * the strip there and refreshes the adapter. A null recyclerView leaves everything unchanged.
     */
    private void updateBottomNavigationIcons(final RecyclerView recyclerView, int position) {
        LogUtil.d("debug_log", "MainActivity -->redDot  changeBottomNavigationIcon()  position = " + position);

        if (recyclerView == null) {
            return;
        }

        for (int i = 0; i < cardItems.size(); i++) {
            NavigationItem item = cardItems.get(i);
            if (i == position) {
                item.setIcon(item.getSelectedIcon());
            } else {
                item.setIcon(item.getNormalIcon());
            }
        }

        // The scroll goes through the navigationRecyclerView field, not the recyclerView argument.
        navigationRecyclerView.smoothScrollToPosition(position);

        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Opens a chat for the first message in the notification extra, using its session id and
     * session type value; a missing or empty list does nothing.
     */
    private void openImChat(Intent intent) {
        ArrayList data = (ArrayList) intent
                .getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (data != null && data.size() > 0) {
            Intent imIntent = ImUtil
                    .buildChatIntent(this, ((IMMessage) data.get(0)).getSessionId(),
                            ((IMMessage) data.get(0)).getSessionType().getValue(),
                            ImUtil.routeFriend
                    );
            startActivity(imIntent);
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // A chat notification extra takes precedence over an FCM payload; any other intent is
        // ignored.
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            openImChat(intent);
        } else if (intent != null) {
            if (NIMClient.getService(MixPushService.class).isFCMIntent(intent)) {
                handlePushPayload(NIMClient.getService(MixPushService.class).parseFCMPayload(intent));
            }
        }
    }

    private void subscribeFlowEvents() {
        // A true new-data event sets the slot 3 red dot unless slot 3 is selected, and a false
        // hide event clears it. Both updates move to the UI thread with runOnUiThread before
        // touching the adapter.
        flowNewDataSub = SubscriptionHub.getInstance().observe("event_flow_has_new_data");
        flowNewDataSub.subscribe(new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    LogUtil.d("debug_log", "MainActivity --> redDot  aBoolean = " + aBoolean + "   threadName= " + Thread.currentThread().getName() + " oldPosition = " + selectedPosition);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (selectedPosition != 3) {
                                cardItems.get(3).setShowRedDot(true);
                                LogUtil.d("debug_log", "MainActivity --> 朋友圈消息有更新  redDot   mCardItems.get(3) = " + cardItems.get(3));
                                navigationRecyclerView.getAdapter().notifyDataSetChanged();
                            }

                        }
                    });
                }
            }
        });

        flowHideDataSub = SubscriptionHub.getInstance().observe("event_flow_hide_new_data");
        flowHideDataSub.subscribe(new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (!aBoolean) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            cardItems.get(3).setShowRedDot(false);
                            if (navigationRecyclerView != null) {
                                navigationRecyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }

    private  void subscribeUserImage() {
        // Any avatar change event reloads the avatar, posted through the toolbar so it runs on the
        // UI thread, whatever the boolean value.
        userImageSub = SubscriptionHub.getInstance().observe("event_change_main_user_image");
        userImageSub.subscribe(new DefaultSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                toolbar.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUserAvatar();
                    }
                });
            }
        });
    }

    private void subscribeUserImageRedDot() {
        // Any event on this tag hides the toolbar red dot, regardless of its value and without
        // writing the seen preference.
        userImageRedDotSub = SubscriptionHub.getInstance().observe("event_user_image_red_dot");
        userImageRedDotSub.subscribe(new DefaultSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                toolbar.redDot.setVisibility(View.GONE);
            }
        });
    }


    private void updateTopRightIcon() {
        // The home tab gets the ranking icon; every other tab gets the go-live icon.
        if (currentTabIndex() == 1) {
            toolbar.actionIcon.setImageResource(R.drawable.ic_home_menu_top_ranking);
        } else {
            toolbar.actionIcon.setImageResource(R.drawable.ic_home_go_live);
        }
    }

    public static void observeOnlineStatus2(boolean observe) {
    }

    /**
     * Handles message 508 and ignores it when there is no data or version. A forced update shows
     * the dialog each time one arrives; an optional one shows only once per version. Example: a
     * stored update_version_name of 2.1 and a reply of 2.1 shows nothing, while a reply of 2.2
     * stores 2.2 and shows the dialog.
     */
    private void handleUpdateCheckMessage(Message msg) {
        CheckUpdateData data = (CheckUpdateData) msg.obj;
        if (data != null && !TextUtils.isEmpty(data.getVersion())) {
            updateForced = data.getForce();
            if (data.getForce()) {
                showUpdateDialog(data);
            } else if (!data.getVersion().equals(PrefsUtil.getString(this, "update_version_name"))) {
                PrefsUtil.putString(this, "update_version_name", data.getVersion());
                showUpdateDialog(data);
            }
        }
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is tied to
     * the main thread's looper. RoomManager receives it, and onPayProgress, checkRatingDialog and
     * DismissDelayListener post to it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 508:
                    handleUpdateCheckMessage(msg);
                    break;
                // -508 only marks the check as done, with no dialog.
                case -508:
                    updateChecked = true;
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Skipped when the activity is finishing or destroyed. The dialog cannot be cancelled, so the
     * user must pick a button: for a forced update both buttons end in finish(), while for an
     * optional one Cancel just dismisses and Sure opens the URL and dismisses.
     */
    private void showUpdateDialog(final CheckUpdateData data) {
        if (ActivityUtil.isFinishing(this) || destroyed) {
            return;
        }
        String title = getString(R.string.update_title);
        String message = getString(R.string.update_message);
        String cancelValue = "Cancel";
        String confirmValue = "Sure";
        final TwoButtonDialog dialog = new TwoButtonDialog(this, title, message, cancelValue, confirmValue);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.customdialog_2_button_1:
                        if (data.getForce()) {
                            //不升级则退出当前程序
                            finish();
                        } else {
                            dialog.dismiss();
                        }
                        updateChecked = true;
                        break;
                    case R.id.customdialog_2_button_2:
                        openUrl(data.getUrl());
                        dialog.dismiss();
                        if (data.getForce()) {
                            //升级后退出当前程序
                            finish();
                        }
                        updateChecked = true;
                        break;

                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onPayProgress(final int publicCode, final long endTime) {
        // Receives a discount offer. While started is false the offer is parked with pendingState
        // 1 and replayed from onPopupDismissed. After that the dialog is created once, bound to
        // the first offer's code for its purchase click, takes the latest end time and is toggled
        // on the handler; the saved time makes onCreate skip offers for the rest of the day.
        pendingCode = publicCode;
        pendingValue = endTime;

        if (!started) {
            pendingState = 1;
            return;
        }
        pendingState = 2;
        if (discountDialog == null) {
            discountDialog = new DiscountDialog(this, publicCode, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    purchaseController.purchase(publicCode);
                }
            });
        }
        discountDialog.setEndTime(endTime);
        // Because toggleDialog flips visibility, an offer that arrives while the dialog is showing
        // closes it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                toggleDialog();
                PrefsUtil.putLong(getApplicationContext(), "activity_purchase" + (App.userInfo != null ? App.userInfo.getUid() : ""), System.currentTimeMillis());
            }
        });
    }

    @Override
    public void onPayComplete() {
        // Runs on the UI thread so the dialog is only touched there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (discountDialog != null && discountDialog.isShowing()) {
                    discountDialog.dismiss();
                }

            }
        });
    }

    private void sendRechargeRequest(IabSuccessInfo info) {
        // Posts the delivery through NetworkManager; OkHttp runs the callback off the main thread,
        // failures are ignored, and the response body is read only to log it, which consumes the
        // body.
        NetworkManager.postParams(info, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Do Nothing
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("debug_log", "MainActivity-->Android充值成功回调 返回结果 " + response.body().string());
            }
        });
    }


    @Override
    public void onLocation(LocationInfo info) {
        LogUtil.d("debug_log", "MainActivityonLocationSuccess  this = " + MainActivity.this);
        // The reporter is created on the first location update; each update is then reported and
        // also stored through LocationPresenter.saveLocation.
        if (positionReporter == null) {
            positionReporter = new LocationPresenter(new PositionView() {
                @Override
                public void onPositionReported(PositionReportResponse response) {
                    LogUtil.d("debug_log", "MainActivity --> onPositionReportSuccess");
                }

                @Override
                public void onPositionFailed(Throwable e, String error) {
                    LogUtil.d("debug_log", "MainActivityonPositionReportFail  this = " + this);
                }

                @Override
                public void onAuthError() {

                }
            });
        }
        positionReporter.reportLocation(info);
        LocationPresenter.saveLocation(info);
    }
}
