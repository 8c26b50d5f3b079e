/*
 * Drives a home-tab feed that combines a server-fetched featured list, a presenter-loaded profile
 * list and a banner strip in one RecyclerView adapter. The featured list is fetched through an
 * OkHttp callback that posts its result to the main-thread handler. The handler updates the
 * adapter, may reload presenter data and schedules the next fetch 30 seconds later, so fetching
 * loops only while nothing cancels message 10002. Banners load on a separate handler with a
 * 5-second retry. Lifecycle callbacks, hidden changes and home-page selection events start and
 * stop refreshing, banner loading and auto-scroll. Bus events remove blocked users, and item or
 * profile taps open a stream or a mini profile card.
 */
package com.obvolio.radar.tv.ui.fragment.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.api.network.NetworkUtils;
import com.obvolio.radar.tv.flow.bean.bus.MessagePoster;
import com.obvolio.radar.tv.flow.bean.bus.Unfollow;
import com.obvolio.radar.tv.flow.cache.FlowPostRepository;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.live.anchor.AnchorPresenter;
import com.obvolio.radar.tv.present.live.anchor.AnchorView;
import com.obvolio.radar.tv.present.live.anchor.GetAnchorResponse;
import com.obvolio.radar.tv.presenter.feature.FeaturePresenter;
import com.obvolio.radar.tv.friend.callback.ContactsCallback;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.bean.BroadcastMessageInfo;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.bean.UserProfile;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.service.parser2.FeaturedItemParser;
import com.obvolio.radar.tv.service.presenter.BannerPresenter;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.ui.activity.H5Activity;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.guide.GuidePrefs;
import com.obvolio.radar.tv.ui.activity.guide.GuideViewProvider;
import com.obvolio.radar.tv.ui.adapter.FeaturedAdapter2;
import com.obvolio.radar.tv.ui.dialog.TwoButtonDialog;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.DeepLinkUtil;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;

public class FeaturedFragment extends HomeTabFragment implements ContactsCallback, FeaturedAdapter2.OnProfileClickListener, AnchorView, FeaturedAdapter2.OnReportClickListener {

    /**
     * Log prefix used by most log lines here.
     */
    private String tag = "FeaturedFragment";

    private FrameLayout rootView;
    private PullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FeaturedAdapter2 adapter;

    private boolean firstStart = true;

    private FeaturePresenter featuredPresenter;
    /**
     * Passed to the adapter's constructor when the list is created; the adapter keeps its own
     * featured list through setFeaturedList afterwards.
     */
    private ArrayList<FeaturedItemInfo> featuredItems = new ArrayList<>();
    private BannerUpdateHandler bannerHandler;
    private BannerPresenter bannerRepository;
    /**
     * Set by a manual pull-to-refresh; the next successful featured response clears it and also
     * reloads the presenter's profile data.
     */
    private boolean forceRefresh = false; // 用户手动刷新，强制刷新
    private long lastUpdateTime; // 上次数据更新、刷新时间
    /**
     * Set when the presenter delivers profiles in onContactsLoaded; isDataStale compares against
     * it to decide whether profile data should be reloaded.
     */
    private long lastDataTime;
    /**
     * Main-thread dispatcher for network results and profile loading; the same handler is given to
     * the RoomManager in onCreate. Codes 10000 and 10001 are featured success and failure, 10002
     * is the periodic refresh tick, and 342, -342 and -3424 all end a profile load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Clears the guard set in onProfileClick so another profile tap can start a query.
                case -3424:
                    profileLoading = false;
                    break;
                case 10000:
                    //获取最新的推荐列表进行更新
                    lastUpdateTime = System.nanoTime(); // 上次数据更新、刷新时间
                    // The list built in requestFeaturedList, already filtered to exclude the
                    // signed-in user.
                    ArrayList<FeaturedItemInfo> featuredItemInfos = (ArrayList<FeaturedItemInfo>) msg.obj;
                    adapter.setFeaturedList(featuredItemInfos);
                    adapter.notifyDataSetChanged();
                    //更新后展示用户引导
                    if (getActivity() != null && GuidePrefs.getFeatureKey(getActivity()) == 0 && getActivity() instanceof GuideViewProvider) {
                        // Waits one second so the newly bound rows are laid out before the guide
                        // measures them; the activity is re-checked inside because it may have
                        // changed by then.
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!(getActivity() instanceof GuideViewProvider)) {
                                    return;
                                }
                                LogUtil.log("position", "position " + ((GuideViewProvider) getActivity()).getStepIndex());
                                // The featured guide is triggered only when the host guide is at
                                // step 2; the old step views are removed first, and the overlay
                                // itself is built by the event subscriber in onViewCreated.
                                if (((GuideViewProvider) getActivity()).getStepIndex() == 2) {
                                    ((GuideViewProvider) getActivity()).getContainer().removeAllViews();
                                    SubscriptionHub.getInstance().post("event_show_feature_guide", null);
                                    LogUtil.log("position", "post(Event.EVENT_SHOW_FEATURE_GUIDE");
                                }
                            }
                        }, 1000);

                    }

                    //手动刷新或数据过期时重新加载推荐用户
                    if (forceRefresh) {
                        // Clearing the flag here means one manual refresh reloads presenter data
                        // once. Without a manual refresh, profiles reload only when they are older
                        // than five minutes, e.g. data from 6 minutes ago is stale and reloads
                        // after 300 ms.
                        forceRefresh = false;
                        loadFeaturedDelayed();
                    } else if (isDataStale()) {
                        loadFeaturedDelayed();
                    }
                    // Ends the spinner and re-arms the 30-second tick; removing 10002 first keeps
                    // at most one pending tick, so responses arriving close together cannot stack
                    // refreshes.
                    refreshLayout.setRefreshing(false);
                    removeMessages(10002);
                    handler.sendEmptyMessageDelayed(10002, 30000);
                    // The listener is called after every successful response but dropped only
                    // after a non-empty list, so it keeps receiving false until data actually
                    // arrives.
                    if (loadListener != null) {
                        loadListener.onLoadFinished(featuredItemInfos != null && !featuredItemInfos.isEmpty());
                        if (featuredItemInfos != null && !featuredItemInfos.isEmpty()) {
                            loadListener = null;
                        }
                    }
                    break;
                case 10001:
                    //推荐列表获取失败
                    lastUpdateTime = System.nanoTime(); // 上次数据更新、刷新时间
                    refreshLayout.setRefreshing(false);
                    removeMessages(10002);
                    handler.sendEmptyMessageDelayed(10002, 30000);
                    break;
                case -342:
                    profileLoading = false;
                    break;
                case 342:
                    //用户资料加载完成，展示资料卡
                    profileLoading = false;
                    // Only a UserInfoData payload opens the card; any other or missing object just
                    // ends the loading state.
                    Object data = msg.obj;
                    if (data != null && data instanceof UserInfoData) {
                        UserInfoBean userInfo = ((UserInfoData) data).getUserInfo();
                        final int enterNewRoom = 4;
                        // The first tap creates the dialog fragment; later taps reuse it and
                        // overwrite its "userinfo" and "type" arguments.
                        if (profileFragment == null) {
                            profileFragment = MiniCardDialogFragment.newInstance(2, userInfo, enterNewRoom);
                        } else {
                            final Bundle arguments = profileFragment.getArguments();
                            arguments.putSerializable("userinfo", userInfo);
                            arguments.putInt("type", enterNewRoom);
                        }
                        if (getActivity() != null && ActivityUtil.isActivityValid(getActivity())) {
                            // Skips adding when the card is already attached, so repeated results
                            // do not add the same dialog twice. commitAllowingStateLoss lets the
                            // commit go through even after the activity has saved its state.
                            if (!profileFragment.isAdded()) {
                                FragmentTransaction transaction = ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                                transaction.add(profileFragment, MiniCardDialogFragment.class.getSimpleName());
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }
                    break;
                case 10002:
                    //定时刷新推荐列表
                    if (resumed) {
                        if (isVisibleToUser()) {
                            return;
                        }
                        requestFeaturedList(page, pageSize);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created on the first profile result and reused for later ones.
     */
    private MiniCardDialogFragment profileFragment;
    /**
     * Guard against overlapping profile queries; set in onProfileClick and cleared by the 342,
     * -342 and -3424 handler cases.
     */
    private boolean profileLoading;
    private RoomManager profileService;
    /**
     * 1 makes resumeAutoRefresh fire the refresh tick with no delay, otherwise it waits 30
     * seconds; decided in onStart from returnFromLive.
     */
    private int immediateLoad;
    private Context context;
    private VisibilityListener visibilityListener;
    private AnchorPresenter anchorPresenter;
    private TwoButtonDialog networkDialog;
    /**
     * Set to 1 just before a stream is launched from this list so the next onStart refreshes the
     * feed immediately.
     */
    private int returnFromLive;
    /**
     * Set when a blocked user is removed, so onResume rebuilds the adapter once more.
     */
    private boolean needRefreshAfterBlock;
    private LoadListener loadListener;
    // 手动刷新的时间戳
    private long refreshStartTime;
    // home界面定位,只有在home页面才进行轮询;
    private int homePageIndex = -1;
    /**
     * Becomes true on the first successful banner result; after that loadBannerIfNeeded does
     * nothing.
     */
    private boolean bannerLoaded = false;
    private int page = 1;
    private int pageSize = 100;
    /**
     * True while a presenter page load is in flight; blocks loadMore until onComplete clears it.
     */
    private boolean loading = false;
    private rx.Observable<Integer> homePageSubscription;
    private rx.Observable<Object> guideSubscription;
    private rx.Observable blockSubscription;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views must exist before requestFeaturedList, which calls setRefreshing on refreshLayout,
        // so the list is built first. The featured fetch, presenter load and banner load then
        // start independently.
        super.onActivityCreated(savedInstanceState);

        createFeaturedList();
        requestFeaturedList(page, pageSize);
        loadFeatured();
        startBannerLoad();
    }

    /**
     * Wires the RecyclerView, the adapter's click callbacks and the pull-to-refresh layout;
     * refreshLayout must be assigned here before any featured request runs.
     */
    private void createFeaturedList() {
        recyclerView = rootView.findViewById(R.id.recyclerView_featured_stream);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Scrolling near the end asks the presenter for its next page, guarded by the loading flag
        // in loadMore.
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        adapter = new FeaturedAdapter2(getActivity(), featuredItems, new FeaturedAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, FeaturedItemInfo item) {
                loadAnchor(item.getUid());
            }
        });
        adapter.setOnProfileClickListener(this);
        adapter.setOnBannerClickListener(new FeaturedAdapter2.OnBannerClickListener() {
            @Override
            public void onBannerClick(BroadcastMessageInfo info) {
                // Banner actions follow info.getCount(): 1 opens an H5 page keyed by
                // getNickName(), 2 starts RadarService with getLevel() as the streamer extra, 3
                // treats getNickName() as a deep link. Any other value triggers no navigation, but
                // the click is still reported.
                if (info == null || getActivity() == null) {
                    return;
                }
                MainActivity.observeOnlineStatus2(true);

                LogUtil.log(tag, tag + "-->广告条 banner点击事件 type=" + info.getCount());
                if (1 == info.getCount()) {
                    Intent h5Intent = new Intent(getActivity(), H5Activity.class);
                    h5Intent.putExtra("h5_key", info.getNickName());
                    startActivity(h5Intent);
                } else if (2 == info.getCount()) {
                    Intent roomIntent = new Intent(getActivity(), RadarService.class);
                    roomIntent.putExtra("banner_watch_stremer", info.getLevel());
                    roomIntent.setAction("com.obvolio.radar.tv.ACTION_BANNER_START_SERVICE");
                    getActivity().startService(roomIntent);
                } else if (3 == info.getCount()) {
                    String deepLink = info.getNickName();
                    DeepLinkUtil.handleDeepLink (getActivity (), deepLink);
                }
                // Reports the click with info.getType(); failures are ignored and the response
                // body is only logged.
                NetworkManager.bannerClick(getActivity(), info.getType(), new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {

                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        String res = response.body().string();
                        LogUtil.log(tag, tag + "-->banner点击事件 返回结果res = " + res);
                    }
                });
            }

        });

        adapter.setOnReportClickListener(this);
        recyclerView.setAdapter(adapter);

        //刷新控件
        refreshLayout = rootView.findViewById(R.id.recyclerView_featured_swipeRefreshLayout);
        refreshLayout.setOnChildScrollUpCallback(new PullRefreshLayout.ChildScrollUpCallback() {

            @Override
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            public boolean canScrollUp(PullRefreshLayout parent, View child) {
                if (!(child instanceof ViewGroup)) {
                    return false;
                }

                ViewGroup viewGroup = (ViewGroup) child;
                // Pre-ICS lists count as scrolled when the first visible item is not the first one
                // or the first child sits above the top padding.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (viewGroup instanceof AbsListView) {
                        final AbsListView absListView = (AbsListView) viewGroup;
                        return absListView.getChildCount() > 0
                                && (absListView.getFirstVisiblePosition() > 0
                                || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
                    } else {
                        return androidx.core.view.ViewCompat.canScrollVertically(viewGroup, -1)
                                || viewGroup.getScrollY() > 0;
                    }
                } else {
                    return androidx.core.view.ViewCompat.canScrollVertically(viewGroup, -1);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the refresh as manual so the success case also reloads presenter data,
                // then re-fetches the featured list.
                forceRefresh = true;
                refreshStartTime = System.nanoTime();
                requestFeaturedList(page, pageSize);
            }
        });

    }

    /**
     * True when more than five minutes of nanoTime have passed since profile data last arrived.
     */
    private boolean isDataStale() {
        long now = System.nanoTime();
        return now - lastDataTime > TimeUnit.MINUTES.toNanos(5);
    }

    /**
     * Creates the banner handler on first use and sends message 10004, which asks BannerPresenter
     * for banners.
     */
    private void startBannerLoad() {
        if (bannerHandler == null) {
            bannerHandler = new BannerUpdateHandler();
        }
        bannerHandler.sendEmptyMessage(10004);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featuredPresenter = new FeaturePresenter(this);
        anchorPresenter = new AnchorPresenter(this);
        // The RoomManager gets the fragment's handler, which is where the 342-family profile
        // results are handled. The block subscription starts here and ends in onDestroy, so blocks
        // are applied even while the view is stopped.
        profileService = new RoomManager(context, handler);
        observeUserBlock();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (FrameLayout) inflater.inflate(R.layout.fragment_featured_layout, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // removeCallbacksAndMessages(null) also drops pending loadFeaturedDelayed runnables and
        // refresh ticks, so none run against a destroyed fragment.
        loadListener = null;
        visibilityListener = null;
        handler.removeCallbacksAndMessages(null);
        profileService.destroy();
        anchorPresenter.unsubscribeAll();
        unobserveUserBlock();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the guide subscription made in onViewCreated.
        SubscriptionHub.getInstance().unsubscribe("event_show_feature_guide", guideSubscription);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.log("debug_log", "onHiddenChanged: setUserVisibleHint" + hidden);
        // Listeners receive the hidden flag, i.e. true when the fragment becomes hidden.
        if (null != visibilityListener) {
            visibilityListener.onVisibilityChanged(hidden);
        }
        LogUtil.log(tag, "onHiddenChanged: " + hidden);
        // Hiding stops banner retries, the refresh tick and banner auto-scroll; showing restarts
        // them, reloading banners only if none have loaded yet.
        if (hidden) {
            cancelBannerLoad();
            pauseAutoRefresh();
            if (adapter != null) {
                adapter.stopAutoScroll();
            }

        } else {
            loadBannerIfNeeded ();
            resumeAutoRefresh ();
            if (adapter != null) {
                adapter.startAutoScroll();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A block removed while away is rebuilt again here, posted to the list so it runs after
        // pending layout work.
        if (needRefreshAfterBlock) {
            LogUtil.log("debug_log", tag + " -->onResume()  拉黑了首页的个人，需要刷新数据");
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.rebuildItems (0);
                    adapter.notifyDataSetChanged();
                }
            });
            needRefreshAfterBlock = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.log(tag, "onStart: ");
        long pastTime = System.nanoTime();
        // A return from a stream launched here turns on immediate loading for this start; any
        // other start turns it off.
        if (returnFromLive == 1) {
            immediateLoad = 1;
            returnFromLive = 0;
        } else {
            immediateLoad = 0;
        }

        // The first start is skipped because onActivityCreated has already begun banner and
        // featured loading.
        if (!firstStart) {
            loadBannerIfNeeded();
            resumeAutoRefresh();
        }
        firstStart = false;
        if (adapter != null) {
            adapter.startAutoScroll();
        }

        // Home-page selection is observed only between onStart and onStop.
        observeHomePageSelection();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.log(tag, "onStop: ");
        unobserveHomePageSelection();
        cancelBannerLoad();
        pauseAutoRefresh();
        if (adapter != null) {
            adapter.stopAutoScroll();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //广播接收
        guideSubscription = SubscriptionHub.getInstance().observe("event_show_feature_guide");
        guideSubscription.compose(SchedulerTransformer.create())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        LogUtil.log("position", "register Event.EVENT_SHOW_FEATURE_GUIDE");
                        if (adapter != null && adapter.hasFeatured()) {
                            GuidePrefs.saveFeatureKey(getActivity(), 2);
                            showFeatureGuide();
                            LogUtil.log("position", "showGuide");
                        }
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.log("debug_log", "setUserVisibleHint: " + isVisibleToUser);
    }

    /**
     * Passes false to setVisibleToUser, which lets the 10002 case run, then re-arms one tick:
     * immediately after returning from a stream, otherwise in 30 seconds.
     */
    private void resumeAutoRefresh() {
        setVisibleToUser(false);
        if (immediateLoad == 1) {
            handler.removeMessages(10002);
            handler.sendEmptyMessageDelayed(10002, 0);
        } else {
            handler.removeMessages(10002);
            handler.sendEmptyMessageDelayed(10002, 30000);
        }
    }

    /**
     * Passes true to setVisibleToUser and drops the pending tick; an in-flight request can still
     * re-arm it when its response arrives.
     */
    private void pauseAutoRefresh() {
        LogUtil.log(tag, "loadFeatureOnStop: ");
        setVisibleToUser(true);
        handler.removeMessages(10002);
    }

    /**
     * Restarts the presenter from its first page; loading stays true until onComplete.
     */
    private void loadFeatured() {
        loading = true;
        featuredPresenter.reset();
        featuredPresenter.loadNextPage();
    }

    private void loadFeaturedDelayed() {
        // The 300 ms delay runs on the same handler, so onDestroy cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFeatured();
            }
        }, 300);
    }

    private void observeHomePageSelection() {
        homePageSubscription = SubscriptionHub.getInstance().observe("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_PAGE_SELECTED");
        homePageSubscription.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<Integer>() {
            @Override
            public void onNext(Integer typeIndex) {
                LogUtil.log(tag, "observeHomePageSelectionChanged");
                // Index 3 is the tab this fragment belongs to; it resumes only when
                // isVisibleToUser() is true, and any other index pauses refresh and banner
                // loading.
                homePageIndex = typeIndex;
                if (homePageIndex == 3) {
                    //进入推荐列表，恢复刷新
                    if (isVisibleToUser()) {
                        loadBannerIfNeeded();
                        resumeAutoRefresh();
                    }
                } else {
                    //其他界面取消任何刷新逻辑
                    cancelBannerLoad();
                    pauseAutoRefresh();
                }
            }

        });
    }

    /**
     * Ignores scroll-triggered requests while a load is in flight, so each page is requested once.
     */
    private void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        featuredPresenter.loadNextPage();
    }

    /**
     * 监听拉黑事件，被拉黑的用户从推荐列表中移除
     */
    private void observeUserBlock() {
        blockSubscription = SubscriptionHub.getInstance().observe("event_user_block");
        // The map step removes the first entry with the blocked uid from both adapter lists and
        // always emits null; the subscriber ignores that value and rebuilds the adapter. An empty
        // uid removes nothing but still rebuilds.
        blockSubscription.compose(SchedulerTransformer.create())
                .map(new Func1<String, List<FeaturedItemInfo>>() {
                    @Override
                    public List<FeaturedItemInfo> call(String uid) {
                        if (!TextUtils.isEmpty(uid)) {
                            List<FeaturedItemInfo> featuredItemInfos = adapter.getFeaturedList();
                            if (featuredItemInfos != null) {
                                LogUtil.log("debug_log", tag + " -->registerBlockObservable() featuredItemInfos.size() = " + featuredItemInfos.size());
                                //根据uid 删除对应的用户
                                for (int index = 0; index < featuredItemInfos.size(); index++) {
                                    //删除对应的用户
                                    FeaturedItemInfo itemInfo = featuredItemInfos.get(index);
                                    if (itemInfo.getUid().equals(uid)) {
                                        featuredItemInfos.remove(featuredItemInfos.get(index));
                                        break;
                                    }
                                }
                                LogUtil.log("debug_log", tag + " -->registerBlockObservable() featuredItemInfos.size() = " + featuredItemInfos.size());
                            }
                            List<UserProfile> userProfiles = adapter.getProfileList();
                            if (userProfiles != null) {
                                LogUtil.log("debug_log", tag + " -->registerBlockObservable() profiles.size() = " + userProfiles.size());
                                //根据uid 删除对应的用户
                                for (int index = 0; index < userProfiles.size(); index++) {
                                    //删除对应的用户
                                    UserProfile profile = userProfiles.get(index);
                                    if (profile.getUid().equals(uid)) {
                                        userProfiles.remove(userProfiles.get(index));
                                        break;
                                    }
                                }
                                LogUtil.log("debug_log", tag + " -->registerBlockObservable() profiles.size() = " + userProfiles.size());
                            }
                            return null;
                        }
                        return null;
                    }
                }).subscribe(new Action1<List<FeaturedItemInfo>>() {
            @Override
            public void call(List<FeaturedItemInfo> featuredItemInfos) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Also flags onResume to rebuild again in case the block happened while
                        // this fragment was not resumed.
                        needRefreshAfterBlock = true;
                        adapter.rebuildItems (0);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * 展示用户引导
     */
    private void showFeatureGuide() {
        try {
            // Locates the first featured row, which is the child after the banner rows, and places
            // the guide's highlight at that row's on-screen y. The highlight is bound with the
            // first featured item so it matches the row beneath it. Any exception is only logged
            // and no guide appears.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int id = layoutManager.findFirstVisibleItemPosition();
            int itemCount = adapter.getItemCount();
            if (id > itemCount) {
                return;
            }
            // getChildAt counts visible children, so the row found depends on the current scroll
            // position.
            View item = recyclerView.getChildAt(adapter.getBannerCount());
            int[] location = new int[2];
            item.getLocationOnScreen(location);
            int rx = location[0];
            int ry = location[1];

            Activity activity = getActivity();
            if (activity instanceof GuideViewProvider) {
                FrameLayout container = ((GuideViewProvider) activity).getContainer();
                final View guideView = activity.getLayoutInflater().inflate(R.layout.view_feature_guide, container, false);
                View itemView = guideView.findViewById(R.id.fl_top_view);
                final FrameLayout.MarginLayoutParams itemLayoutParams = (FrameLayout.MarginLayoutParams) itemView.getLayoutParams();
                // Only the top margin is copied from the row's screen position; its x coordinate
                // is read but not used.
                itemLayoutParams.topMargin = ry;
                itemView.setLayoutParams(itemLayoutParams);

                FeaturedAdapter2.FeaturedItemViewHolder holder = new FeaturedAdapter2.FeaturedItemViewHolder();
                holder.bindViews(guideView.findViewById(R.id.view_item));
                adapter.bindFeaturedItem(holder, adapter.getFeaturedList().get(0));
                container.removeAllViews();
                container.addView(guideView);
                container.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.log("dfasdf", e.getMessage());
        }
    }

    /**
     * 取消观察
     */
    private void unobserveHomePageSelection() {
        SubscriptionHub.getInstance().unsubscribe("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_PAGE_SELECTED", homePageSubscription);
    }

    private void unobserveUserBlock() {
        SubscriptionHub.getInstance().unsubscribe("event_user_block", blockSubscription);
    }

    /**
     * Drops pending banner requests and 5-second retries; a load already sent can still deliver
     * later.
     */
    private void cancelBannerLoad() {
        if (bannerHandler != null) {
            bannerHandler.removeCallbacksAndMessages(null);
        }
    }

    private void loadAnchor(String uid) {
        // The uid must be a decimal integer string; Integer.parseInt throws otherwise.
        anchorPresenter.loadAnchorInfo(Integer.parseInt(uid));
    }

    @Override
    public void showAnchorData(GetAnchorResponse.GetAnchorData data) {
        // Called by the AnchorPresenter with the tapped user's data. The guide overlay is hidden,
        // then without a network only the error dialog is shown. Otherwise returnFromLive is set
        // before launching the stream so the next onStart refreshes immediately.
        int liveStatus = data.getLiveStatus();
        LogUtil.log("debug_log", tag + " -->云信ImAccount = " + PrefsUtil.getString(getActivity(), "im_account"));
        LogUtil.log("debug_log", tag + " -->云信ImToken = " + (TextUtils.isEmpty(PrefsUtil.getString(getActivity(), "im_token")) ? "" : "***"));
        if (getActivity() instanceof GuideViewProvider) {
            ((GuideViewProvider) getActivity()).getContainer().setVisibility(View.GONE);
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNetworkErrorDialog(getActivity());
            return;
        }
        returnFromLive = 1;
        MainActivity.observeOnlineStatus2(true);
        StreamLauncher.pullStream(getActivity(), toFeaturedItem(data));
    }

    /**
     * Copies the anchor response into a FeaturedItemInfo for StreamLauncher. Status becomes its
     * decimal string, and sex must parse as an integer or Integer.parseInt throws.
     */
    private FeaturedItemInfo toFeaturedItem(GetAnchorResponse.GetAnchorData data) {
        FeaturedItemInfo item = new FeaturedItemInfo();
        item.setUserimg(data.getUserimg());
        item.setCity(data.getCity());
        item.setCountry(data.getCountry());
        item.setState(data.getState());
        item.setFans(data.getFans());
        item.setId(data.getId());
        item.setImRoomid(data.getImRoomid());
        item.setLevel(data.getLevel());
        item.setUname(data.getUname());
        item.setStatus("" + data.getStatus());
        item.setSignature(data.getSignature());
        item.setSex(Integer.parseInt(data.getSex()));
        item.setPush_url(data.getPushUrl());
        item.setPull_url(data.getPullUrl());
        item.setPicture(data.getPicture());
        item.setImRoomAdmin(data.getImRoomAdmin());
        item.setUid(data.getUid());
        item.setLive_status(data.getLiveStatus());
        item.setOnline_num(data.getOnlineNum());
        item.setIs_real(data.getIsReal());
        item.setSdk(data.getSdk());
        item.setChannelName(data.getChannelName());
        item.setBroadcast(data.getBroadcast());
        return item;
    }

    /**
     * Banner loader: 10004 requests banners, 10003 delivers a list, and -10003 schedules another
     * 10004 after 5 seconds. It keeps retrying until a result arrives or cancelBannerLoad clears
     * the queue.
     */
    private class BannerUpdateHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            handler.removeMessages(10004);
            switch (msg.what) {
                case 10003:
                    // Marked loaded even when the list is null, so loadBannerIfNeeded will not
                    // request again.
                    bannerLoaded = true;
                    LogUtil.log("debug_log", "Push UpdateBanner handleMessage: ");
                    ArrayList<BroadcastMessageInfo> list = (ArrayList<BroadcastMessageInfo>) msg.obj;
                    if (list != null) {
                        adapter.setBannerList(list);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 10004:
                    if (bannerRepository == null) {
                        bannerRepository = new BannerPresenter(App.getAppContext(), this);
                    }
                    bannerRepository.requestBanners();
                    break;
                case -10003:
                    //5秒重试机制
                    sendEmptyMessageDelayed(10004, 5000);
                    break;
                default:
                    break;
            }

        }
    }

    private void loadBannerIfNeeded() {
        if (!bannerLoaded) {
            startBannerLoad();
        }
    }

    @Override
    public void onReportClick(String uid, String userName) {
        LogUtil.log("debug_log", tag + " --> 用户点击了举报按钮 uid = " + uid);
        showUserActionDialog(uid, userName);
    }

    private void showUserActionDialog(String uid, String userName) {
        String block = App.getAppContext().getString(R.string.common_button_block);
        String report = App.getAppContext().getString(R.string.profile_menu_report);
        String cancel = App.getAppContext().getString(ics.datepicker.R.string.common_button_cancel);
        DialogUtil.showChoiceDialogWithButton(getActivity(), null, new String[]{block, report},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Indices follow the order of the item array: 0 is block, 1 is report.
                        switch (which) {
                            case 0:
                                showBlockDialog(uid, userName);
                                break;
                            case 1:
                                showReportDialog(uid);
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                }, cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void showBlockDialog(final String uid, String userName) {
        if (getActivity() != null) {
            String title = App.getAppContext().getString(R.string.common_block_popupTitle, userName);
            String tip = App.getAppContext().getString(R.string.common_block_popupText);
            DialogUtil.showTwoButtonDialog(getActivity(), title, tip,
                    App.getAppContext().getString(R.string.common_button_block),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The local block runs only after the IM blacklist update succeeds;
                            // onFail does nothing, so the list stays unchanged when it fails.
                            ImUtil.updateBlackList(true, uid, "0", new ImUtil.BlackListCallback() {
                                @Override
                                public void onSuccess2() {
                                    blockUser(uid);
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                        }
                    }, App.getAppContext().getString(ics.datepicker.R.string.common_button_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    private void showNetworkErrorDialog(Context context) {
        // Built once and reused; it is not cancelable, so only its two buttons, which both just
        // dismiss, close it, and it is shown only if not already showing.
        if (networkDialog == null) {
            String title = getString(R.string.network_interrupt);
            String message = getString(R.string.check_network);
            String negative = getString(ics.datepicker.R.string.common_button_cancel);
            String positive = getResources().getString(R.string.sure);
            networkDialog = new TwoButtonDialog(context, title, message, negative, positive);
            networkDialog.setCancelable(false);
            networkDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.customdialog_2_button_1:
                            networkDialog.dismiss();
                            break;
                        case R.id.customdialog_2_button_2:
                            networkDialog.dismiss();
                            break;
                        default:
                            break;
                    }

                }
            });
        }
        if (!networkDialog.isShowing()) {
            networkDialog.show();
        }
    }

    private void showReportDialog(String uid) {
        final String[] reasons = getResources().getStringArray(R.array.report_resons);
        DialogUtil.showListDialog(getActivity(), null, reasons, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An index outside the reasons array sends an empty reason instead of failing; the
                // second argument is always an empty string.
                if (which >= 0 && which < reasons.length) {
                    reportUser(uid, "", reasons[which]);
                } else {
                    reportUser(uid, "", "");
                }
                dialog.dismiss();
            }
        }, getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    //请求首页推荐的列表
    private void requestFeaturedList(final int page, final int pageSize) {
        // Responses arrive on an OkHttp worker thread, so every outcome is posted to the handler
        // instead of touching views here. A false "state" and any parse exception both become
        // message 10001, which stops the spinner and re-arms the tick.
        refreshLayout.setRefreshing(true);
        NetworkManager.getRecentlyWatched(getActivity(), page, pageSize, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.obtainMessage(10001).sendToTarget();
                LogUtil.log("debug_log", tag + "--> onFailure()  首页相关Featured 返回结果=" + e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String res = response.body().string();
                LogUtil.log("debug_log", tag + "--> onResponse()  首页相关Featured 返回结果=" + res);
                try {
                    JSONObject result = new JSONObject(res);

                    boolean state = result.getBoolean("state");
                    int code = result.optInt("code");
                    LogUtil.log("debug_log", tag + " --> code = " + code);
                    if (state) {
                        ArrayList<FeaturedItemInfo> _featuredItemInfos = new ArrayList<>();
                        JSONArray data = result.getJSONArray("data");
                        if (data != null && data.length() > 0) {
                            //封装数据，过滤掉自己
                            for (int index = 0; index < data.length(); index++) {
                                FeaturedItemInfo item = FeaturedItemParser.parse(data.getJSONObject(index));
                                // Entries whose uid equals the signed-in user's are dropped; with
                                // no signed-in user the uid is "" and only items with an empty uid
                                // are dropped.
                                String uid = App.userInfo != null ? App.userInfo.getUid() : "";
                                if (!item.getUid().equals(uid)) {
                                    _featuredItemInfos.add(item);
                                }
                            }
                        }
                        handler.obtainMessage(10000, _featuredItemInfos).sendToTarget();
                    } else {
                        handler.obtainMessage(10001).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(10001).sendToTarget();
                }
            }
        });
    }

    @Override
    public void onContactsLoaded(List<UserProfile> profileList) {
        // Profile list from the presenter; its arrival time is recorded for the five-minute
        // staleness check.
        adapter.setProfileList(profileList);
        adapter.notifyDataSetChanged();
        lastDataTime = System.nanoTime();
    }

    @Override
    public void onComplete() {
        // Ends the in-flight state so loadMore can request the next page.
        loading = false;
    }

    @Override
    public void onProfileClick(UserProfile profile) {
        // Only one profile query runs at a time; later taps are ignored until a 342-family message
        // clears the guard.
        if (!profileLoading) {
            profileLoading = true;
            profileService.queryUserInfo(profile.getUid(), 1);

        }
    }

    private void reportUser(String uid, String mobile, String reason) {
        NetworkManager.reportUserDefault(getActivity(), uid, mobile, reason, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is never read, so the response is closed at once; isSuccessful only
                // checks the status code. The toast is posted to the UI thread because this
                // callback runs on an OkHttp worker.
                response.close();
                if (response.isSuccessful()) {
                    LogUtil.log("debug_log", " --> 举报成功");
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil2.show(App.getAppContext(), App.getAppContext().getString(R.string.flow_report_flow_success));
                            }
                        });
                    }
                }
            }
        });
    }

    private void blockUser(final String uid) {
        // Posting event_user_block triggers the removal in observeUserBlock. Saving the relation
        // with 0 is followed, on the io scheduler, by an unfollow message for the same uid.
        ToastUtil2.show(App.getAppContext(), App.getAppContext().getString(R.string.you_have_blocked_this_user));
        RxHelper.fromSupplier(new RxHelper.Supplier<Boolean>() {
            @Override
            public Boolean get() throws Exception {
                SubscriptionHub.getInstance().post("event_user_block", uid);
                FlowPostRepository.saveFlowPostRelation(uid, 0)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                Unfollow unfollow = new Unfollow();
                                unfollow.uid = uid;
                                MessagePoster.postUnfollowMsg(unfollow);
                            }
                        });

                return null;
            }
        }).compose(SchedulerTransformer.create()).subscribe();

    }

    /**
     * Notified after each successful featured response with whether the list was non-empty;
     * cleared after the first non-empty result.
     */
    public interface LoadListener {

        void onLoadFinished(boolean success);
    }

    /**
     * Receives the value passed to onHiddenChanged.
     */
    public interface VisibilityListener {

        void onVisibilityChanged(boolean isVisibile);
    }

    @Override
    public void onAuthError() {
    }
}
