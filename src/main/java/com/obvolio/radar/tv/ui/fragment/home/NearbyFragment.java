/*
 * Shows a paged list of nearby entries, but only once location permission is granted and location
 * services are on. A location fix from LocationService is reported through LocationPresenter, and
 * a successful report calls loadNearbyData; ReminderManager then calls back into showNearbyPage,
 * showNearby or showNearbyError, which fill nearbyDatas and refresh the adapter on the main
 * thread. SubscriptionHub topics drive several features: a three-button function menu expanded and
 * collapsed by paired animator sets, a gender filter popup, removal of blocked users, and updating
 * the wyd code on the tapped row. Row taps query user info through RoomManager, and the answer
 * arrives on messageHandler to open a mini profile dialog. Flow posts are tracked by id from the
 * sent-flow event to a broadcast result, which decides which toasts to queue.
 */
package com.obvolio.radar.tv.ui.fragment.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.PositionReportResponse;
import com.obvolio.radar.tv.bean.nearby.bean.NearbyHashgroup;
import com.obvolio.radar.tv.bean.nearby.bean.NearbyProfile;
import com.obvolio.radar.tv.bean.nearby.bean.Type;
import com.obvolio.radar.tv.flow.FlowCreationActivity;
import com.obvolio.radar.tv.flow.bean.bus.SentFlow;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.m.follow.MessageQueue;
import com.obvolio.radar.tv.m.follow.MessageQueueListener;
import com.obvolio.radar.tv.presenter.location.LocationPresenter;
import com.obvolio.radar.tv.presenter.location.view.PositionView;
import com.obvolio.radar.tv.reminder.ReminderManager;
import com.obvolio.radar.tv.nearby.view.NearbyView;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.location.LocationListener2;
import com.obvolio.radar.tv.service.location.LocationService;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.NearbyActivity;
import com.obvolio.radar.tv.ui.activity.guide.GuidePrefs;
import com.obvolio.radar.tv.ui.activity.guide.GuideViewProvider;
import com.obvolio.radar.tv.ui.activity.im.group.CreateGroupActivity;
import com.obvolio.radar.tv.ui.adapter.NearbyAdapter;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;
import com.obvolio.radar.tv.ui.view.NearbyGuideView;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.ChangeTypeMenu;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PermissionUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Implements four callback roles. NearbyView receives pages from ReminderManager,
 * OnUidClickListener receives row taps from NearbyAdapter, ChangeTypeListener receives filter
 * choices from ChangeTypeMenu, and LocationListener2 receives fixes from LocationService.
 */
public class NearbyFragment extends Fragment implements NearbyView, NearbyAdapter.OnUidClickListener, ChangeTypeMenu.ChangeTypeListener,
        LocationListener2 {
    /**
     * These view fields are dereferenced without null checks in onActivityCreated, the touch
     * listener and the animation methods, so they must hold the layout's views by the time those
     * run.
     */
    View nearbyPermissionRoot;
    PullRefreshLayout discoverPullRefresh;
    RecyclerView nearbyRecyclerview;
    TextView nearbyLocationSettingsTv;
    ImageView ivSendFlow;
    ImageView ivCreateGroup;
    ImageView ivStartStreaming;
    FrameLayout flFuncOverlay;
    FrameLayout flNearbyFuncContainer;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Stays null until showNearbyPage stores the list it is given, and that list is kept by
     * reference. showNearby appends to it, and the block and wyd handlers edit it in place, so
     * each reader checks for null first.
     */
    private List<Type> nearbyDatas;
    private NearbyAdapter adapter;
    /**
     * Created in onActivityCreated with this fragment as its callback. It serves both the first
     * page (loadNearbyMore) and the scroll-triggered next pages (loadNearby).
     */
    private ReminderManager presenter;

    /**
     * Each topic's Observable is kept so that the matching unsubscribe method can hand the same
     * instance back to SubscriptionHub.
     */
    private Observable<View> funcObservable;
    private Observable<View> changeTypeObservable;
    private Observable blockObservable;
    /**
     * True from the start of showPhotoView until its animation ends. While it is set,
     * showPhotoView returns at once, so repeated taps cannot stack expand animations.
     */
    private boolean animatingShow;
    /**
     * True while the collapse animation runs, and reset in its onAnimationEnd. It stops
     * hidePhotoView from starting a second collapse over the first.
     */
    private boolean hiding;
    /**
     * The most recent collapse. showPhotoView cancels it, and onDestroyView strips its listeners.
     */
    private AnimatorSet collapseAnimatorSet;
    private AnimatorSet expandAnimatorSet;
    /**
     * Stays null until the first showPhotoView. hidePhotoView uses that null to skip the animation
     * and just hide the buttons.
     */
    private int[] anchorLocation;
    private int anchorWidth;
    private int anchorHeight;
    /**
     * The translation of ivSendFlow read at expand time. All three buttons start from it and are
     * collapsed back to it.
     */
    private float translationXBase;
    private float translationYBase;
    /**
     * Read from the fragment arguments in onCreate. Together with pageType, it decides whether the
     * function-menu events are handled.
     */
    private boolean flowPageShowing;
    /**
     * Two states of the function menu. funcButtonState changes only in the end callbacks of an
     * animation that was not cancelled, or when hidePhotoView hides the buttons without animating.
     */
    private int funcStateShown = 1;
    private int funcStateHidden = 0;
    private int funcButtonState = funcStateHidden;
    /**
     * The view carried by the last function-menu event. Its icon is switched when the menu opens
     * and restored after a collapse.
     */
    private ImageView funcButtonImage;
    private RoomManager nearbyRequester;
    /**
     * Created on the first successful profile lookup and reused after that. Later lookups only
     * rewrite its arguments before it is added again.
     */
    private MiniCardDialogFragment miniProfileFragment;
    /**
     * Set in onUidClick and cleared by every result code messageHandler handles. It allows only
     * one user-info query at a time.
     */
    private boolean requestingProfile;
    private Context attachedContext;
    /**
     * isFlowPageShowing treats the value 2 as the flow page. The initial -1 counts as not showing.
     */
    private int pageType = -1;
    /**
     * Filter sent with every load: 0 for all, 1 for male, 2 for female, as set by the three
     * ChangeTypeListener callbacks.
     */
    private int nearbyType = 0;
    /**
     * Handles the results of nearbyRequester.queryUserInfo. Every listed what value clears
     * requestingProfile so that the next tap can query again. Only 342 with a UserInfoData payload
     * opens the mini card.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // These failure codes only release requestingProfile, so the user can tap another
                // row. No dialog is shown.
                case -3424:
                case -342:
                    requestingProfile = false;
                    break;

                case 342:
                    requestingProfile = false;
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof UserInfoData) {
                        UserInfoData userInfoData = (UserInfoData) obj;
                        UserInfoBean userInfoBean = userInfoData.getUserInfo();

                        // Reusing one dialog instance means later lookups overwrite its arguments
                        // in place rather than building a new fragment.
                        if (miniProfileFragment == null) {
                            miniProfileFragment = MiniCardDialogFragment.newInstance(
                                    1, userInfoBean,
                                    4);
                        } else {
                            Bundle args = miniProfileFragment.getArguments();
                            args.putSerializable("userinfo", userInfoBean);
                            args.putInt("type", 4);
                        }
                        // The isAdded check prevents adding the same dialog a second time while it
                        // is still showing. The activity check prevents committing into a
                        // destroyed host.
                        if (getActivity() != null && !ActivityUtil.isActivityDestroyed(getActivity())
                                && !miniProfileFragment.isAdded()) {
                            AppCompatActivity activity = (AppCompatActivity) getActivity();
                            FragmentTransaction transaction =
                                    getChildFragmentManager().beginTransaction();
                            // Added through the child fragment manager, tagged with the dialog's
                            // class name.
                            transaction.add(miniProfileFragment,
                                    MiniCardDialogFragment.class.getSimpleName());
                            transaction.commit();

                        }
                    }
                    break;
            }
        }
    };

    /**
     * onRequestPermissionsResult handles only results that carry this request code, and passes
     * every other code to super.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 0x03e8;
    /**
     * hasPermissions requires every entry here to be granted, so holding coarse location alone is
     * not enough.
     */
    private String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private LocationService locationService;
    private LocationPresenter positionReporter;
    private MessageQueue toaster;
    private MessageQueueListener toastHost;
    private LinearLayoutManager layoutManager;
    /**
     * Set when a block event removes a row, and consumed by onResume, which redraws the list.
     */
    private boolean blockRefreshNeeded;
    /**
     * Recorded by onUidClick together with clickedUid. The wyd-code handler needs both to match
     * before it edits a row.
     */
    private int clickedPosition;
    private String clickedUid;
    /**
     * Filled in onAttach, which runs before onActivityCreated calls setupLocationSettingsText to
     * build the clickable hint from it.
     */
    private String locationHint;
    /**
     * Ids of posts started with payload 2. FlowResultReceiver removes each id when its result
     * arrives.
     */
    private List<String> pendingFlowIds = new ArrayList<>();
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private FlowResultReceiver flowResultReceiver = new FlowResultReceiver();
    /**
     * Created on the first change-type event by setChangeTypeListener.
     */
    private ChangeTypeMenu changeTypeMenu;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public NearbyFragment() {
        new ArrayList<>();
    }

    /**
     * Appends a further page to the list already held and refreshes without the guide. Before the
     * first page arrives, nearbyDatas is null and the page is dropped.
     */
    @Override
    public void showNearby(List<Type> types) {
        if (nearbyDatas != null && !nearbyDatas.contains(types)) {
            nearbyDatas.addAll(types);
            updateAdapter(false);
        }
    }

    /**
     * Each filter choice stores its code and goes through refreshNearby. The new type only reaches
     * the server when the resulting location fix leads to loadNearbyData.
     */
    @Override
    public void onFemaleSelected() {
        nearbyType = 2;
        refreshNearby();
    }

    @Override
    public void onMaleSelected() {
        nearbyType = 1;
        refreshNearby();
    }

    @Override
    public void onAllSelected() {
        nearbyType = 0;
        refreshNearby();
    }

    /**
     * Stops the pull-to-refresh spinner. Subscribing on the main-thread scheduler makes
     * setRefreshing run on the UI thread, whichever thread reported the error.
     */
    @Override
    public void showNearbyError() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                setRefreshing(false);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Both conditions must hold. For example, if the permissions are granted but location services
     * are off, the permission overlay stays visible and no fix is requested. When both hold, one
     * LocationService is created and reused. No data is loaded directly here: the load follows
     * from onLocation through the position report.
     */
    private void checkLocationPermission() {
        if (hasPermissions(locationPermissions) &&
                PermissionUtil.isLocationEnabled(getContext().getApplicationContext())) {
            LogUtil.d("debug_log", "NearbyFragment --> 有定位权限");
            nearbyPermissionRoot.setVisibility(View.GONE);
            if (locationService == null) {
                locationService = new LocationService(getContext(), this);
            }
            locationService.start(true);

        } else {
            nearbyPermissionRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created lazily. toastHost stays null when the host activity does not implement
     * MessageQueueListener.
     */
    private void ensureToastHelper() {
        if (toaster == null) {
            toaster = new MessageQueue(toastHost);
        }
    }

    /**
     * Pauses the presenter, then runs the permission check again, which starts a new location fix
     * and, through the report, a fresh first page.
     */
    private void refreshNearby() {

        if (presenter != null) {
            presenter.pause();
        }

        checkLocationPermission();

    }

    /**
     * Passes an empty token where the scroll listener passes the stored nearby_pager_token, along
     * with the current filter type.
     */
    private void loadNearbyData() {
        presenter.loadNearbyMore(getContext().getApplicationContext(), "", nearbyType);
    }

    /**
     * showGuide reads the on-screen position of a list child. The 200 ms delay runs it after
     * setTypes has given the list a chance to lay out its rows.
     */
    public void showGuideDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showGuide();
            }
        }, 200);
    }

    /**
     * The adapter is built here with whatever nearbyDatas holds at this point, usually null; the
     * real rows arrive later through setTypes. The presenter must exist before
     * checkLocationPermission, because the chain that follows ends in presenter calls.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        nearbyRecyclerview.setLayoutManager(layoutManager);
        nearbyRecyclerview.setHasFixedSize(true);
        adapter = new NearbyAdapter(nearbyDatas, getContext(), this);
        nearbyRecyclerview.setAdapter(adapter);

        presenter = new ReminderManager();
        presenter.setCallback(this);

        // An empty listener still makes the overlay clickable, so taps on it are consumed and do
        // not reach the list underneath.
        nearbyPermissionRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setupLocationSettingsText();

        checkLocationPermission();

        // Pull-to-refresh takes the same path as refreshNearby: pause the presenter, then re-check
        // permissions and location.
        discoverPullRefresh.setOnRefreshListener(new PullRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                presenter.pause();

                checkLocationPermission();
            }
        });

        nearbyRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        LogUtil.w("NearbyFragment", "视图已经停止滑动");
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        LogUtil.w("NearbyFragment", "手指没有离开屏幕，视图正在滑动");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        LogUtil.w("NearbyFragment", "用户在手指离开屏幕之前，由于滑了一下，视图仍然依靠惯性继续滑动");
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // Prefetches when the last visible row is within five of the end. For example,
                // with 20 items, reaching position 15 triggers a load. The dy > 0 check limits
                // this to downward scrolls, and nothing is loaded when no pager token is stored.
                if (lastVisibleItemPosition >= recyclerView.getAdapter().getItemCount() - 5) { // 提前拉取数据
                    if (dy > 0) {
                        String string = PrefsUtil.getString(App.getAppContext(), "nearby_pager_token");
                        if (TextUtils.isEmpty(string)) return;
                        presenter.loadNearby(App.getAppContext(), string, nearbyType);
                    }
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code openAppSettings uses. When the user comes back from the
        // settings screen, permissions and location are checked again.
        if (requestCode == 1001) {
            checkLocationPermission();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
        }
        // Toasts can only be queued when the host implements MessageQueueListener; otherwise
        // MessageQueue receives a null host.
        if (context instanceof MessageQueueListener) {
            toastHost = (MessageQueueListener) context;
        }

        attachedContext = context;

        // Read here because string resources are available once the fragment is attached, and
        // setupLocationSettingsText needs the text later.
        locationHint = getString(R.string.discover_hint_locationAndroid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }

        readArguments();
        // attachedContext was set in onAttach, which runs before onCreate. Results come back on
        // messageHandler.
        nearbyRequester = new RoomManager(attachedContext, messageHandler);
        observeWydCode();
        observeSentFlow();
        // Listens for flow upload results for as long as the fragment exists. onDestroy
        // unregisters the receiver.
        getContext().registerReceiver(flowResultReceiver, new IntentFilter("flow.upload.ADD_MOMENT_RESULT"));
        observeUserBlock();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby, container, false);
        unbinder = ButterKnife.bind(this, view);

        // A finger going down on the overlay while the menu buttons are visible collapses the menu
        // and consumes the touch. Any other touch passes through to the views below.
        flFuncOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN
                        && ivSendFlow.getVisibility() == View.VISIBLE) {
                    hidePhotoView();
                    return true;
                }
                return false;
            }
        });
        // Both subscriptions are made per view and dropped in onDestroyView, because their
        // handlers touch bound views.
        observeNearbyFunc();
        observeChangeType();

        return view;
    }

    /**
     * The menu is created on the first event. Each event then toggles the filter popup, anchored
     * at the view the event carries.
     */
    private void observeChangeType() {
        changeTypeObservable = SubscriptionHub.getInstance()
                .observe("tag_nearby_change_type");
        changeTypeObservable.observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<View>() {
                    @Override
                    public void call(View v) {
                        if (changeTypeMenu == null) {
                            setChangeTypeListener(NearbyFragment.this);
                        }
                        changeTypeMenu.toggleFilterPopup(v);
                    }
                });
    }

    /**
     * Events are ignored unless the flow page is showing. The stored state picks the direction.
     * For example, with the state hidden, a tap calls showPhotoView; a second tap during that
     * expand still sees the state as hidden, calls showPhotoView again, and returns there because
     * animatingShow is set.
     */
    private void observeNearbyFunc() {
        funcObservable = SubscriptionHub.getInstance()
                .observe("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_NEARBY_FUNC");
        funcObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<View>() {
                    @Override
                    public void onNext(View v) {
                        Log.d("NearbyFragment", "observePrepareSendFlow: " + funcButtonState + isFlowPageShowing());
                        if (!isFlowPageShowing()) return;

                        funcButtonImage = (ImageView) v;

                        if (funcButtonState == funcStateShown) {
                            hidePhotoView();
                        } else {
                            showPhotoView(v);
                        }
                    }
                });
    }

    private void observeSentFlow() {
        sentFlowObservable = SubscriptionHub.getInstance().observe("com.obvolio.radar.tv.flow.constant.BusConstant.sent_follow");
        sentFlowObservable.compose(SchedulerTransformer.<SentFlow>create())
                .subscribe(new DefaultSubscriber<SentFlow>() {
                    @Override
                    public void onNext(SentFlow t) {
                        if (t == null) {
                            return;
                        }
                        // Only flows whose payload is 2 are tracked. That is the same
                        // value onFuncItemClick passes to FlowCreationActivity.createIntent. Their
                        // ids let FlowResultReceiver show the "posted" toast only for flows it saw
                        // start.
                        if (t.payload == 2) {
                            pendingFlowIds.add(t.flow.getId());

                            ensureToastHelper();
                            // Queues the posting toast through the shared toast helper, with flag
                            // 1, the same flag used for the posted toast.
                            toaster.enqueueWithFlags(getString(R.string.discover_toast_posting), 1);
                        }
                    }
                });
    }

    /**
     * Opens the app's own details page in system settings. The result comes back to
     * onActivityResult under request code 1001.
     */
    private void openAppSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + attachedContext.getPackageName())
        );
        startActivityForResult(intent, 1001);
    }

    private void observeUserBlock() {
        blockObservable = SubscriptionHub.getInstance().observe("event_user_block");
        blockObservable.compose(SchedulerTransformer.<String>create())
                .map(new Func1<String, List<Type>>() {
                    @Override
                    public List<Type> call(String blockUid) {
                        // No list before the first nearby page (as in showNearby): nothing to remove.
                        if (nearbyDatas == null) {
                            return null;
                        }
                        LogUtil.d("debug_log", "NearbyFragment --》registerBlockObservable()   nearbyDatas.size() = " + nearbyDatas.size());
                        // Removes only the first profile whose uid matches. The break stops the
                        // loop right after the removal, so it never keeps iterating over a list
                        // whose indices have just shifted.
                        for (int i = 0; i < nearbyDatas.size(); i++) {
                            Type t = nearbyDatas.get(i);
                            if (t instanceof NearbyProfile) {
                                NearbyProfile p = (NearbyProfile) t;
                                if (p.getUid().equals(blockUid)) {
                                    nearbyDatas.remove(t);
                                    break;
                                }
                            }
                            if (t instanceof NearbyHashgroup) {
                            }
                        }
                        LogUtil.d("debug_log", "NearbyFragment --》registerBlockObservable()   nearbyDatas.size() = " + nearbyDatas.size());
                        // The mapped value is always null. The subscriber uses the emission only
                        // as a signal to redraw in onResume.
                        return null;
                    }
                }).subscribe(new Action1<List<Type>>() {
            @Override
            public void call(List<Type> o) {
                blockRefreshNeeded = true;
            }
        });
    }

    private Observable<SentFlow> sentFlowObservable;
    private Observable<Integer> wydCodeObservable;
    private void observeWydCode() {
        wydCodeObservable = SubscriptionHub.getInstance().observe("event_wyd_code");

        wydCodeObservable.subscribe(new DefaultSubscriber<Integer>() {

            @Override
            public void onNext(Integer code) {
                // The code applies to the row recorded in clickedPosition by
                // onUidClick. The value 1002 is also written to every NearbyProfile in
                // the list, not only to the tapped one.
                if (nearbyDatas == null || clickedPosition < 0 || clickedPosition >= nearbyDatas.size()) {
                    return;
                }
                // Checking the uid as well as the index prevents editing the wrong row. For
                // example, if row 4 held uid "a" when tapped but holds "b" after a reload, nothing
                // is changed.
                Type t = nearbyDatas.get(clickedPosition);

                if (t != null && t instanceof NearbyProfile
                        && TextUtils.equals(((NearbyProfile) t).getUid(), clickedUid)) {
                    NearbyProfile p = (NearbyProfile) t;
                    p.getWyd().setRet(code);

                    if (code == 1002) {
                        // 更改所有的wyd
                        for (int i = 0; i < nearbyDatas.size(); i++) {
                            if (nearbyDatas.get(i) instanceof NearbyProfile) {
                                ((NearbyProfile) nearbyDatas.get(i)).getWyd().setRet(code);
                            }
                        }
                    }
                    // Redraws every row, since code 1002 may have changed rows other than the
                    // tapped one.
                    adapter.notifyDataSetChanged();
                }


            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the subscriptions and the receiver set up in onCreate. The receiver must have been
        // registered, or unregisterReceiver throws.
        unsubscribeSentFlow();
        getContext().unregisterReceiver(flowResultReceiver);
        unsubscribeUserBlock();

        if (locationService != null) {
            locationService.initSubscriptions();
        }
        // Releases the requester created in onCreate, so no further results reach messageHandler.
        nearbyRequester.destroy();
    }

    /**
     * The expand and collapse animations' listeners are removed after unbind, so their
     * onAnimationEnd cannot touch views that are no longer bound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        if (presenter != null) {
            presenter.destroy();
        }
        if (collapseAnimatorSet != null) {
            collapseAnimatorSet.removeAllListeners();
        }
        if (expandAnimatorSet != null) {
            expandAnimatorSet.removeAllListeners();
            animatingShow = false;
        }
        unsubscribeNearbyFunc();
        unsubscribeWydCode();
        unsubscribeChangeType();
    }

    @OnClick({R.id.iv_func_start_streaming, R.id.iv_func_send_flow, R.id.iv_func_create_group})
    void onFuncItemClick(View v) {
        Intent i = null;
        switch (v.getId()) {
            case R.id.iv_func_start_streaming:
                // The streaming button calls into the host activity, cast to NearbyActivity.
                if (getActivity() != null) {
                    ((NearbyActivity) getActivity()).reloadAvatar();
                }
                break;
            case R.id.iv_func_send_flow:
                i = FlowCreationActivity.createIntent(getContext(), new ArrayList<String>(0), 2);
                startActivity(i);
                break;
            case R.id.iv_func_create_group:
                startActivity(new Intent(getContext(), CreateGroupActivity.class));
                break;
        }
        hidePhotoView();
    }

    /**
     * Each unsubscribe method passes the same topic string and Observable instance used when
     * subscribing.
     */
    private void unsubscribeSentFlow() {
        SubscriptionHub.getInstance().unsubscribe("com.obvolio.radar.tv.flow.constant.BusConstant.sent_follow", sentFlowObservable);
    }

    private void unsubscribeUserBlock() {
        SubscriptionHub.getInstance().unsubscribe("event_user_block", blockObservable);
    }

    private void unsubscribeWydCode() {
        SubscriptionHub.getInstance().unsubscribe("event_wyd_code", wydCodeObservable);
    }

    /**
     * The grant is checked again with hasPermissions instead of reading grantResults. When
     * granted, the first page is loaded directly, without waiting for a location fix and report.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_LOCATION && permissions != null
                && permissions.length > 0) {
            if (hasPermissions(permissions)) {
                LogUtil.d("debug_log", "NearbyFragment--> 用户同意权限");
                nearbyPermissionRoot.setVisibility(View.GONE);
                loadNearbyData();
            } else {
                LogUtil.d("debug_log", "NearbyFragment--> 用户拒绝定位权限");
                nearbyPermissionRoot.setVisibility(View.VISIBLE);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * The redraw is posted to the list so it runs after the current layout pass. The flag is then
     * cleared so the next resume does not redraw again.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (blockRefreshNeeded) {
            LogUtil.d("debug_log", "NearbyFragment -->onResume()  拉黑个人，需要刷新数据");
            nearbyRecyclerview.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });

            blockRefreshNeeded = false;
        }
    }

    /**
     * Sets flowPageShowing from the key that createFragmentArguments writes, and leaves it false
     * when there are no arguments.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            flowPageShowing = args.getBoolean("KEY_FLOW_PAGE_IS_SHOWING");
        }
    }

    private boolean isFlowPageShowing() {
        return flowPageShowing || pageType == 2;
    }

    /**
     * The refresh layout can be gone once the view is destroyed, so a late callback would
     * otherwise dereference a missing view.
     */
    private void setRefreshing(boolean refresh) {
        if (discoverPullRefresh != null) {
            discoverPullRefresh.setRefreshing(refresh);
        }
    }

    /**
     * Runs on the main thread. It stops the spinner and passes the list to the adapter only when
     * the list is non-empty; with an empty page, the adapter keeps the rows it already had. The
     * single emission afterwards lets the subscriber start the guide, if requested, once setTypes
     * has run.
     */
    private void updateAdapter(final boolean guideShowing) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                setRefreshing(false);

                if (nearbyDatas != null && nearbyDatas.size() > 0) {
                    if (adapter != null) {
                        adapter.setTypes(nearbyDatas);
                    }
                    LogUtil.i("NearbyFragment", "Thread " + Thread.currentThread());
                }
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (guideShowing) {
                            showGuideDelayed();
                        }
                    }
                });

    }

    private int checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(attachedContext, permission);
    }

    /**
     * Reuses the existing argument bundle when there is one, so other keys survive. Only the
     * flow-page flag that readArguments reads is written.
     */
    public Bundle createFragmentArguments(boolean flowPageShowing) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putBoolean("KEY_FLOW_PAGE_IS_SHOWING", flowPageShowing);
        return args;
    }

    /**
     * Expands the three function buttons out of the anchor. expandAnimatorSet holds this expand
     * animation, and collapseAnimatorSet holds the collapse built in hidePhotoView.
     * Cancelling collapseAnimatorSet stops a collapse that is still running, so the two never fight
     * over the same views.
     */
    private void showPhotoView(final View anchor) {
        // The collapse's onAnimationEnd still runs when it is cancelled. It hides the buttons and
        // clears hiding, but leaves funcButtonState unchanged, and this expand's onAnimationStart
        // then makes the buttons visible again.
        if (collapseAnimatorSet != null) {
            collapseAnimatorSet.cancel();
        }
        if (animatingShow) return;

        if (funcButtonImage != null) {
            funcButtonImage.setImageResource(R.drawable.icon_nearby_gray);
        }

        animatingShow = true;
        //取消收回动画
        if (collapseAnimatorSet != null) {
            collapseAnimatorSet.cancel();
        }
        if (anchorLocation == null) {
            anchorLocation = new int[2];
        }
        //获取创建按钮屏幕的绝对位置
        anchor.getLocationInWindow(anchorLocation);
        int[] parentLocation = new int[2];
        flNearbyFuncContainer.getLocationInWindow(parentLocation);

        // Multiplying by the anchor's scale sizes the buttons to the anchor's visible size, not
        // its unscaled layout size.
        anchorWidth = (int) (anchor.getWidth() * anchor.getScaleX());
        anchorHeight = (int) (anchor.getHeight() * anchor.getScaleY());

        ViewGroup.LayoutParams layoutParamsL = ivSendFlow.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsM = ivCreateGroup.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsR = ivStartStreaming.getLayoutParams();

        layoutParamsR.height = anchorHeight;
        layoutParamsM.height = anchorHeight;
        layoutParamsL.height = anchorHeight;

        layoutParamsR.width = anchorWidth;
        layoutParamsM.width = anchorWidth;
        layoutParamsL.width = anchorWidth;


        ivSendFlow.setX(anchorLocation[0] - parentLocation[0]);
        ivSendFlow.setY(anchorLocation[1] - parentLocation[1]);
        ivCreateGroup.setX(anchorLocation[0] - parentLocation[0]);
        ivCreateGroup.setY(anchorLocation[1] - parentLocation[1]);
        ivStartStreaming.setX(anchorLocation[0] - parentLocation[0]);
        ivStartStreaming.setY(anchorLocation[1] - parentLocation[1]);

        Log.d("NearbyFragment", "showPhotoView: "
                + ",anchorWidth :" + anchorWidth
                + ",anchorHeight :" + anchorHeight
                + ",getPivotX :" + ivSendFlow.getPivotX()
                + ",getPivotY :" + ivSendFlow.getPivotY()
                + ",translationX_1 :" + ivSendFlow.getTranslationX()
                + ",translationY_1 :" + ivSendFlow.getTranslationY()
                + ",anchor.getWidth() :" + anchor.getWidth()
                + ",anchor.getHeight() :" + anchor.getHeight()
                + ",anchorLocation[0] :" + anchorLocation[0]
                + ",anchorLocation[1] :" + anchorLocation[1]
                + ",parentLocation[0] :" + parentLocation[0]
                + ",parentLocation[1] :" + parentLocation[1]
                + ",anchor_x :" + (anchorLocation[0] - parentLocation[0])
                + ",anchor_y :" + (anchorLocation[1] - parentLocation[1]));


        // Only ivSendFlow's translation is read. The other two buttons are animated from and back
        // to the same base.
        translationXBase = ivSendFlow.getTranslationX();
        translationYBase = ivSendFlow.getTranslationY();

        expandAnimatorSet = new AnimatorSet();
        expandAnimatorSet.addListener(new AnimatorListenerAdapter() {
            // Animator calls onAnimationEnd even after a cancel. This flag keeps a cancelled
            // expand from marking the menu as shown.
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                ivSendFlow.setVisibility(View.VISIBLE);
                ivCreateGroup.setVisibility(View.VISIBLE);
                ivStartStreaming.setVisibility(View.VISIBLE);
                cancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatingShow = false;
                if (!cancelled) {
                    funcButtonState = funcStateShown;
                }
                LogUtil.d("NearbyFragment", "showPhotoView: onAnimationEnd: "
                        + ",cancel :" + cancelled
                        + ",nearbyFuncButtonState :" + funcButtonState
                        + ",getPivotX :" + ivSendFlow.getPivotX()
                        + ",getPivotY :" + ivSendFlow.getPivotY()
                        + ",translationX_1 :" + ivSendFlow.getTranslationX()
                        + ",translationY_1 :" + ivSendFlow.getTranslationY());

            }
        });
        // For each button, the end translation is the base plus an offset. ivCreateGroup moves
        // left 1.5 widths and up 1.3 heights, ivStartStreaming moves straight up 1.78 heights, and
        // ivSendFlow moves right 1.5 widths and up 1.3 heights. For a 100×100 anchor, that gives
        // (-150, -130), (0, -178) and (150, -130).
        float startTranslatingX = translationXBase;
        float endTranslatingXL = translationXBase - anchorWidth * 1.5f;
        PropertyValuesHolder translatingX2HL = PropertyValuesHolder.ofFloat("translationX", startTranslatingX, endTranslatingXL);
        float startTranslatingY = translationYBase;
        float endTranslatingYL = translationYBase - anchorHeight * 1.3f;
        PropertyValuesHolder ranslatingY2HL = PropertyValuesHolder.ofFloat("translationY", startTranslatingY, endTranslatingYL);

        float startTranslatingXM = translationXBase; //往上边
        float endTranslatingXM = startTranslatingXM;
        PropertyValuesHolder translatingX2HM = PropertyValuesHolder.ofFloat("translationX", startTranslatingXM, endTranslatingXM);
        float startTranslatingYM = translationYBase;
        float endTranslatingYM = startTranslatingYM - anchorHeight * 1.78f;
        PropertyValuesHolder ranslatingY2HM = PropertyValuesHolder.ofFloat("translationY", startTranslatingYM, endTranslatingYM);

        float startTranslatingXR = translationXBase;
        float endTranslatingXR = translationXBase + anchorWidth * 1.5f;
        PropertyValuesHolder translatingX2HR = PropertyValuesHolder.ofFloat("translationX", startTranslatingXR, endTranslatingXR);
        float startTranslatingYR = translationYBase;
        float endTranslatingYR = startTranslatingYR - anchorHeight * 1.3f;
        PropertyValuesHolder ranslatingY2HR = PropertyValuesHolder.ofFloat("translationY", startTranslatingYR, endTranslatingYR);

        ObjectAnimator translating1L = ObjectAnimator.ofPropertyValuesHolder(ivCreateGroup, translatingX2HL, ranslatingY2HL)
                .setDuration(300);
        ObjectAnimator translating1M = ObjectAnimator.ofPropertyValuesHolder(ivStartStreaming, translatingX2HM, ranslatingY2HM)
                .setDuration(300);
        ObjectAnimator translating1R = ObjectAnimator.ofPropertyValuesHolder(ivSendFlow, translatingX2HR, ranslatingY2HR)
                .setDuration(300);


        // The buttons grow from half size to full size in 80 ms, while the 300 ms move carries
        // them out.
        PropertyValuesHolder scale1L = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.0f);
        PropertyValuesHolder scale2L = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.0f);
        PropertyValuesHolder scale1M = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.0f);
        PropertyValuesHolder scale2M = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.0f);
        PropertyValuesHolder scale1R = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.0f);
        PropertyValuesHolder scale2R = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.0f);
        ObjectAnimator scalingAnimator1L = ObjectAnimator.ofPropertyValuesHolder(ivCreateGroup, scale1L, scale2L)
                .setDuration(80);

        ObjectAnimator scalingAnimator1M = ObjectAnimator.ofPropertyValuesHolder(ivStartStreaming, scale1M, scale2M)
                .setDuration(80);

        ObjectAnimator scalingAnimator1R = ObjectAnimator.ofPropertyValuesHolder(ivSendFlow, scale1R, scale2R)
                .setDuration(80);

        expandAnimatorSet.playTogether(
                translating1L, translating1M, translating1R,
                scalingAnimator1L, scalingAnimator1M, scalingAnimator1R
        );
        expandAnimatorSet.start();
    }

    private void hidePhotoView() {

        // Cancelling the expand runs its onAnimationEnd with cancelled set. That clears
        // animatingShow but leaves funcButtonState unchanged.
        if (expandAnimatorSet != null) {
            expandAnimatorSet.cancel();
        }
        if (hiding) return;
        // Buttons that are already gone mean there is nothing to collapse.
        if (ivSendFlow.getVisibility() == View.GONE) return;

        Log.d("NearbyFragment", "hidePhotoView: "
                + ",anchorWidth :" + anchorWidth
                + ",anchorHeight :" + anchorHeight
                + ",showPhotoViewAnimatorSet :" + expandAnimatorSet.isRunning());
        // No anchor has been measured yet, so there are no offsets to animate back from. The
        // buttons are hidden and the state reset immediately.
        if (anchorLocation == null) {
            ivSendFlow.setVisibility(View.GONE);
            ivCreateGroup.setVisibility(View.GONE);
            ivStartStreaming.setVisibility(View.GONE);
            funcButtonState = funcStateHidden;
            return;
        }

        hiding = true;
        collapseAnimatorSet = new AnimatorSet();
        collapseAnimatorSet.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            // Hides the buttons even after a cancel. The state is set to hidden only when the
            // collapse finished normally, and the menu icon is restored only while the flow page
            // is showing.
            @Override
            public void onAnimationEnd(Animator animation) {
                hiding = false;
                ivSendFlow.setVisibility(View.GONE);
                ivCreateGroup.setVisibility(View.GONE);
                ivStartStreaming.setVisibility(View.GONE);
                if (!cancelled) {
                    funcButtonState = funcStateHidden;
                }
                if (funcButtonImage != null && isFlowPageShowing()) {
                    funcButtonImage.setImageResource(R.drawable.icon_navigation_discover_selected);
                }
                LogUtil.d("NearbyFragment", "hidePhotoView: onAnimationEnd: "
                        + ",cancel :" + cancelled
                        + ",nearbyFuncButtonState :" + funcButtonState);
            }
        });

        // Starting from each button's current translation lets a collapse that interrupts an
        // expand slide back smoothly from wherever the button is.
        float startTranslatingXL = ivCreateGroup.getTranslationX();
        float startTranslatingXM = ivStartStreaming.getTranslationX();
        float startTranslatingXR = ivSendFlow.getTranslationX();
        float endTranslatingXL = translationXBase;
        float endTranslatingXM = translationXBase;
        float endTranslatingXR = translationXBase;
        float startTranslatingYL = ivCreateGroup.getTranslationY();
        float startTranslatingYM = ivStartStreaming.getTranslationY();
        float startTranslatingYR = ivSendFlow.getTranslationY();
        float endTranslatingYL = translationYBase;
        float endTranslatingYM = translationYBase;
        float endTranslatingYR = translationYBase;

        PropertyValuesHolder translatingX2H1L = PropertyValuesHolder.ofFloat("translationX", startTranslatingXL, endTranslatingXL);
        PropertyValuesHolder ranslatingY2H1L = PropertyValuesHolder.ofFloat("translationY", startTranslatingYL, endTranslatingYL);
        PropertyValuesHolder translatingX2H1M = PropertyValuesHolder.ofFloat("translationX", startTranslatingXM, endTranslatingXM);
        PropertyValuesHolder ranslatingY2H1M = PropertyValuesHolder.ofFloat("translationY", startTranslatingYM, endTranslatingYM);
        PropertyValuesHolder translatingX2H1R = PropertyValuesHolder.ofFloat("translationX", startTranslatingXR, endTranslatingXR);
        PropertyValuesHolder ranslatingY2H1R = PropertyValuesHolder.ofFloat("translationY", startTranslatingYR, endTranslatingYR);


        ObjectAnimator translate1L = ObjectAnimator.ofPropertyValuesHolder(ivCreateGroup, translatingX2H1L, ranslatingY2H1L)
                .setDuration(300);
        ObjectAnimator translate1M = ObjectAnimator.ofPropertyValuesHolder(ivStartStreaming, translatingX2H1M, ranslatingY2H1M)
                .setDuration(300);
        ObjectAnimator translate1R = ObjectAnimator.ofPropertyValuesHolder(ivSendFlow, translatingX2H1R, ranslatingY2H1R)
                .setDuration(300);


        PropertyValuesHolder scale1H1L = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.5f);
        PropertyValuesHolder scale2H1L = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.5f);
        PropertyValuesHolder scale1H1M = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.5f);
        PropertyValuesHolder scale2H1M = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.5f);
        PropertyValuesHolder scale1H1R = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.5f);
        PropertyValuesHolder scale2H1R = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.5f);


        ObjectAnimator scalingAnimatorL = ObjectAnimator.ofPropertyValuesHolder(ivCreateGroup, scale1H1L, scale2H1L)
                .setDuration(80);
        // A 220 ms delay plus the 80 ms shrink equals the 300 ms move, so the buttons shrink
        // during the last part of the slide.
        scalingAnimatorL.setStartDelay(220);

        ObjectAnimator scalingAnimatorM = ObjectAnimator.ofPropertyValuesHolder(ivStartStreaming, scale1H1M, scale2H1M)
                .setDuration(80);
        scalingAnimatorM.setStartDelay(220);

        ObjectAnimator scalingAnimatorR = ObjectAnimator.ofPropertyValuesHolder(ivSendFlow, scale1H1R, scale2H1R)
                .setDuration(80);
        scalingAnimatorR.setStartDelay(220);

        collapseAnimatorSet.playTogether(
                translate1L, translate1M, translate1R,
                scalingAnimatorL, scalingAnimatorM, scalingAnimatorR
        );
        collapseAnimatorSet.start();
    }

    /**
     * Makes the phrase "Settings > Permissions" inside the hint clickable, opening the app
     * settings. The hint must contain that exact phrase: otherwise indexOf returns -1 and setSpan
     * is given an invalid range.
     */
    private void setupLocationSettingsText() {
        TaggedClickableSpan btnClick = new TaggedClickableSpan(ContextCompat.getColor(attachedContext, R.color.partner_code_email_color), new ColoredClickableSpan.ClickListener() {
            @Override
            public void onSpanClick(View widget, ColoredClickableSpan span) {
                openAppSettings();
            }
        });

        SpannableString ss = new SpannableString(locationHint);
        int start = locationHint.indexOf("Settings > Permissions");
        int end = start + "Settings > Permissions".length();
        ss.setSpan(btnClick, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        nearbyLocationSettingsTv.setText(ss);
        // LinkMovementMethod delivers taps to the span. The transparent highlight removes the
        // colored flash on press.
        nearbyLocationSettingsTv.setMovementMethod(LinkMovementMethod.getInstance());
        nearbyLocationSettingsTv.setHighlightColor(Color.TRANSPARENT);
    }

    private void showGuide() {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) nearbyRecyclerview.getLayoutManager();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            if (firstVisibleItem > adapter.getItemCount()) {
                return;
            }

            // getChildAt indexes visible children, not adapter positions. Subtracting the first
            // visible position finds the child for adapter item 3. For example, with item 1 first
            // on screen, child 2 is item 3.
            int pos = 3 - firstVisibleItem;

            View childAt = nearbyRecyclerview.getChildAt(pos);
            int[] location = new int[2];
            childAt.getLocationOnScreen(location);
            int x = location[0];//获取组件当前位置的横坐标
            int y = location[1];//获取组件当前位置的纵坐标

            Activity activity = getActivity();
            if (activity instanceof GuideViewProvider) {
                FrameLayout container = ((GuideViewProvider) activity).getContainer();
                final View guideView = activity.getLayoutInflater().inflate(R.layout.view_nearby_guide, container, false);

                View fl_top_view = guideView.findViewById(R.id.fl_top_view);
                // The guide's top spacer reaches down to the real row's y position minus 7 dp, so
                // the copy of the row bound below lines up with the real row underneath.
                fl_top_view.getLayoutParams().height = y - ScreenUtil.dp2px(getActivity(), 7);
                fl_top_view.setLayoutParams(fl_top_view.getLayoutParams());

                final View ll_next2 = guideView.findViewById(R.id.ll_next2);
                final View ll_next1 = guideView.findViewById(R.id.ll_next1);
                final NearbyGuideView guideView2 = guideView.findViewById(R.id.ll_next3);
                final View view = guideView.findViewById(R.id.layout_item);
                // Item 3 is cast to NearbyProfile. If it is not one, or any other lookup fails,
                // the surrounding catch swallows the exception and no guide is shown.
                final NearbyProfile profile = (NearbyProfile) nearbyDatas.get(3);
                final NearbyAdapter.LiveViewHolder holder = new NearbyAdapter.LiveViewHolder(view);
                holder.bind(profile);
                // The first guide step sends a real wyd message for the profile, then switches
                // from the first panel to the second.
                guideView.findViewById(R.id.nearby_wyd).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImUtil.sendWYDReportMessage(getActivity(), profile.getUid(), new ImUtil.WydCallback() {
                            @Override
                            public void onSuccess3() {
                                ToastUtil2.show(getActivity(), "Message sent");
                            }

                            @Override
                            public void onFail(int code) {

                            }
                        });
                        ll_next1.setVisibility(View.GONE);
                        ll_next2.setVisibility(View.VISIBLE);
                    }
                });
                // Moves to the third panel and, after 500 ms, starts the handle animation that
                // shows the swipe gesture.
                guideView.findViewById(R.id.iv_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_next2.setVisibility(View.GONE);
                        guideView2.setVisibility(View.VISIBLE);
                        container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                slideViewToCenter(guideView.findViewById(R.id.iv_handler));
                            }
                        }, 500);
                    }
                });
                // Finishing the guide stores the chat guide key and runs the location permission
                // check.
                guideView2.setGuideListener(new NearbyGuideView.GuideFinishListener() {
                    @Override
                    public void onFinish() {
                        GuidePrefs.saveChatKey(getActivity(), 0);
                        checkLocationPermission();
                    }
                });
                container.removeAllViews();
                container.addView(guideView);
                container.setVisibility(View.VISIBLE);
                // Stores 2 under the nearby guide key as soon as the guide is attached.
                GuidePrefs.saveNearbyKey(getContext(), 2);
            }
        } catch (Exception e) {

        }
    }

    private void slideViewToCenter(final View handle) {
        int width = ScreenUtil.getScreenWidth(getActivity());
        int padding = ScreenUtil.dp2px(getActivity(), 35);
        // The handle moves from its resting place toward the screen center. For example, with a
        // 1080 px screen, 105 px of padding and a 60 px handle, the distance is 540 - (105 + 30) =
        // 405 px.
        int dino = padding + handle.getWidth() / 2;
        int distance = width / 2 - dino;

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator firstMove = ObjectAnimator.ofFloat(handle, "translationX", 0, distance);
        firstMove.setDuration(800L);
        firstMove.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator backMove = ObjectAnimator.ofFloat(handle, "translationX", distance, 0);
        backMove.setDuration(800);
        backMove.setInterpolator(new LinearInterpolator());
        // Eases out to the center over 800 ms, then returns at constant speed over 800 ms.
        animatorSet.playSequentially(firstMove, backMove);
        animatorSet.start();
    }

    @Override
    public void onUidClick(int position, String uid) {
        // Taps are ignored while a query is pending. For example, a second tap before
        // messageHandler receives 342 or a failure code does nothing. Position and uid are stored
        // for the wyd-code handler.
        if (!requestingProfile) {
            requestingProfile = true;
            nearbyRequester.queryUserInfo(uid, 1);
            clickedPosition = position;
            clickedUid = uid;
        }
    }

    private void unsubscribeNearbyFunc() {
        SubscriptionHub.getInstance().unsubscribe("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_NEARBY_FUNC", funcObservable);
    }

    private void unsubscribeChangeType() {
        SubscriptionHub.getInstance().unsubscribe("tag_nearby_change_type", changeTypeObservable);
    }

    /**
     * Builds the filter popup and registers the given listener for its choices.
     */
    private void setChangeTypeListener(ChangeTypeMenu.ChangeTypeListener changeTypeListener) {
        changeTypeMenu = new ChangeTypeMenu(getContext());
        changeTypeMenu.setListener(changeTypeListener);

    }

    /**
     * Replaces the whole list with the page given, unlike showNearby, which appends. guideShowing
     * decides whether the guide follows the refresh.
     */
    @Override
    public void showNearbyPage(List<Type> pagingData, boolean guideShowing) {
        nearbyDatas = pagingData;
        updateAdapter(guideShowing);
    }

    /**
     * Returns true only if every permission passed is granted. An empty argument list returns
     * true.
     */
    public boolean hasPermissions(String... permissions) {
        for (String p : permissions) {
            if (checkPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onLocation(LocationInfo locationInfo) {
        LogUtil.d("debug_log", "NearbyFragmentonLocationSuccess  this = " + this);
        // The reporter is created on the first fix and reused. A successful report loads the first
        // page, while a failed report is only logged.
        if (positionReporter == null) {
            positionReporter = new LocationPresenter(new PositionView() {
                @Override
                public void onPositionReported(PositionReportResponse response) {
                    LogUtil.d("debug_log", "NearbyFragment --> onPositionReportSuccess");
                    loadNearbyData();
                }

                @Override
                public void onPositionFailed(Throwable ex, String serverMsg) {
                    LogUtil.d("debug_log", "NearbyFragmentonPositionReportFail  this = " + this);
                }

                @Override
                public void onAuthError() {
                }
            });
        }

        positionReporter.reportLocation(locationInfo);
        // The fix is saved whether or not the report succeeds.
        LocationPresenter.saveLocation(locationInfo);
    }

    @Override
    public void onLocationError() {

    }

    private class FlowResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra("result", 0);
            String flowId = intent.getStringExtra("payload");
            // remove returns true only for an id recorded by the sent-flow handler, so a result
            // for an unknown flow shows no toast. The id is removed even when the result is not 1,
            // so each id is matched only once.
            boolean removed = pendingFlowIds.remove(flowId);
            if (result == 1 && removed) {
                ensureToastHelper();
                toaster.enqueueWithFlags(getString(R.string.discover_toast_posted), 1);
            }
        }
    }
}
