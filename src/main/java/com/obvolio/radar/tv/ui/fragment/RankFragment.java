/*
 * Shows a paged ranking of user profiles in a RecyclerView, loading the first page only once the
 * view exists and the page is visible, later pages on scroll, and page 1 again on pull to refresh.
 * Requests go through RoomManager, whose replies arrive at RankHandler; the handler hides both
 * spinners and hands a what 344 ItemListData reply to onPageLoaded, which fills users and advances
 * page. Item taps open the image detail, a long press flips the follow flag locally and calls
 * Relationship, and onItemChanged opens the live room or the profile. The host activity must be a
 * RankActivity.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.FlowPageActivity;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.userinfo.bean.UserProfileBean;
import com.obvolio.radar.tv.service.userinfo.data.ItemListData;
import com.obvolio.radar.tv.ui.activity.RankActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.image.ImageDetailActivity;
import com.obvolio.radar.tv.ui.adapter.ItemViewListener;
import com.obvolio.radar.tv.ui.adapter.RankAdapter;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.im.Relationship;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RankFragment extends LazyLoadFragment implements Relationship.RelationCallback {

    /**
     * Handed to RankAdapter at creation; onPageLoaded fills this list and notifies the adapter,
     * and setUserType empties it.
     */
    private List<UserProfileBean> users = new ArrayList<>();

    private RecyclerView recyclerView;
    private RankAdapter mRankAdapter;
    private ProgressBar progressBar;

    private Handler mHandler;
    private RoomManager rankLoader;

    private String rankType = "daily";
    private String userType = "streamer";

    //上拉加载的参数
    private int page = 1;
    /**
     * Set by refresh so the next non-empty reply replaces users instead of appending.
     */
    private boolean mReloading = false;
    /**
     * When true, requestPage sends nothing.
     */
    private boolean isFinished = false;
    /**
     * Cleared both when a request for a later page is sent and when a reply is empty; RankHandler
     * sets it back on any reply, so at most one later-page request is pending.
     */
    private boolean hasMore = true;

    private Context mContext;
    private boolean isViewCreated;
    private PullRefreshLayout pullRefreshLayout;
    private RankActivity rankActivity;

    private ItemViewListener onItemViewListener = new ItemViewListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Skips the tap when position is beyond users or the fragment is no longer attached to
            // an activity.
            if (users == null || users.size() < position) {
                return;
            }
            UserProfileBean userProfileBean = users.get(position);
            final Activity activity = getActivity();

            if (userProfileBean == null || activity == null) {
                return;
            }
            Intent intent = ImageDetailActivity.createIntentFromView(activity, view, userProfileBean.getToken());
            startActivity(intent);
            activity.overridePendingTransition(0, 0);

        }

        @Override
        public void onItemLongClick(View view, int position) {
            LogUtil.d("debug_log", "RanksFragment-->OnFollowClick +position=" + position);
            if (users == null || position >= users.size()) {
                return;
            }
            UserProfileBean userProfileBean = users.get(position);
            if (userProfileBean == null) {
                return;
            }

            // Read before toggleFollow flips it, so the server call matches the old state: follows
            // 1 shows the unfollow icon, stores 0 and calls unfollow.
            int follows = userProfileBean.getFollows();
            toggleFollow((ImageView) view, userProfileBean);
            if (follows == 1) {
                Relationship.unfollow(userProfileBean.getRegion(), RankFragment.this);
            } else if (follows == 0) {
                Relationship.follow(userProfileBean.getRegion(), RankFragment.this);
            }
        }

        @Override
        public void onItemChanged(int position) {
            //直播状态为 1 时进直播间，否则进个人信息页面
            if (users == null || users.size() < position || users.size() <= 0 || users.size() <= position ){
                return;
            }
            UserProfileBean userItem = users.get(position);
            // Level 1 opens the live room; any other level opens the profile page.
            if (userItem != null && userItem.getLevel() == 1){
                openLive(userItem);
            }else{
                openProfile(userItem);
            }
        }
    };

    public static RankFragment newInstance(String rankType) {
        RankFragment rankFragment = new RankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", rankType);
        rankFragment.setArguments(bundle);
        return rankFragment;
    }

    /**
     * Loads only when the view exists, the page is visible and no users are loaded yet; it is
     * called from both setUserVisibleHint and onViewCreated, whichever happens last.
     */
    @Override
    public void loadData() {
        //如果 View 不是 Created状态，说明 onCreateView 还没执行,Fragment 不是 Visible状态不进行加载
        //如果已经加载好数据了,防止重复加载
        if (!isViewCreated || !visible || users.size()>0) {
            return;
        }
        LogUtil.d("debug_log", "RanksFragment --> lazyLoad  加载数据" );
        loadFirstPage();
    }

    public void loadFirstPage(){
        LogUtil.d("debug_log", "RanksFragment -->  loadFirstPage " );
        // The refresh spinner shown below is turned off by RankHandler when the reply arrives.
        requestPage(1);
        page = 1;
        pullRefreshLayout.setRefreshing(true);
    }

    public void loadNextPage(){
        // No request while one is pending or the last reply was empty, and none beyond page 1000.
        if (!hasMore || page > 1000){
            return;
        }
        requestPage(page);
        hasMore = false;
        progressBar.setVisibility(View.VISIBLE);
    }

    public void refresh(){
        // Example: after three pages page is 4; refresh resets it to 1 and the next reply replaces
        // all users.
        mReloading = true;
        page = 1;
        loadFirstPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            rankType = args.getString("type");
        }
        // onAttach runs before onCreate, so mContext is already set for RoomManager.
        mHandler = new RankHandler(this);
        rankLoader = new RoomManager(mContext, mHandler);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.d("debug_log", "RanksFragment-->onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Listeners are attached here because the views they use are found in onCreateView, which
        // runs before onViewCreated.
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                LogUtil.d("debug_log", "RanksFragment-->load more");
                loadNextPage();
            }
        });

        // Set before loadData, which returns early while this flag is false.
        isViewCreated = true;
        loadData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtil.d("debug_log", "RanksFragment--> onCreateView ");
        View rootView = inflater.inflate(R.layout.fragment_ranks, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rank_recyclerview);
        pullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.recyclerView_periodrank_swipeRefreshLayout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        recyclerView.setHasFixedSize(true);//可以固定RecyclerView 大小

        LinearLayoutManager layoutManager = new LinearLayoutManager(rankActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(new LinearLayoutManager(rankActivity));

        // 注意没有notify数据之前也会绑定adapter
        mRankAdapter = new RankAdapter(rankActivity, users, userType);
        // The adapter is attached to users while it is still empty; onPageLoaded notifies it once
        // data arrives.
        recyclerView.setAdapter(mRankAdapter);
        mRankAdapter.setOnItemClickListener(onItemViewListener);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d("debug_log", "RanksFragment --> onHiddenChanged()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops RoomManager when the fragment is destroyed.
        rankLoader.destroy();
    }

    public void setUserType(String userType) {
        this.userType = userType;
        // Emptying users lets the next loadData call request page 1 for the new user type; this
        // method sends no request itself.
        users.clear();
        if (mRankAdapter != null) {
            mRankAdapter.setType(userType);
            mRankAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d("debug_log", "RanksFragment--> onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setRefreshing(boolean isRefreshing) {
        pullRefreshLayout.setRefreshing(isRefreshing);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d("debug_log", "RanksFragment--> onActivityCreated ");
    }

    //The first hook of Context(Activity) when Fragment Initialize
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d("debug_log", "RanksFragment--> onAttach()");
        // Throws ClassCastException unless the host is a RankActivity.
        rankActivity = (RankActivity)context;
        mContext = context;
    }

    private void requestPage(int page) {
        if (isFinished) {
            return;
        }
        // The page number is sent as a string with an empty third argument; the reply arrives
        // later through mHandler.
        rankLoader.loadRoomRank(userType, String.valueOf(page), "", rankType);
    }

    private void onPageLoaded(List<UserProfileBean> userProfileBeanList) {
        int size = userProfileBeanList.size();
        if (size > 0) {
            hasMore = true;
            // Example: page 1 with 20 items replaces users and sets page to 2; a next reply of 20
            // appends to make 40 and sets page to 3.
            if (page == 1 || mReloading) {
                mReloading = false;
                users.clear();
                users.addAll(userProfileBeanList);
            } else {
                users.addAll(userProfileBeanList);
            }
            page++;
            mRankAdapter.notifyDataSetChanged();
        } else {
            // An empty reply leaves users and page unchanged.
            hasMore = false;//加载完了，不再加载
        }
    }

    private void openLive(UserProfileBean live){
        FeaturedItemInfo homeLive = toFeaturedItem(live);
        // Builds the item StreamLauncher needs by copying the profile's getters into
        // FeaturedItemInfo setters.
        StreamLauncher.pullStream(getActivity(), homeLive);
    }

    private FeaturedItemInfo toFeaturedItem(UserProfileBean live) {
        FeaturedItemInfo homeLive = new FeaturedItemInfo();
        homeLive.setId(live.getNickname());
        homeLive.setImRoomid(live.getAvatarUrl());
        homeLive.setUid(live.getRegion());
        homeLive.setUname(live.getBio());
        homeLive.setUserimg(live.getToken());
        homeLive.setOnline_num(live.getPoints());
        homeLive.setPull_url(live.getBirthplace());
        homeLive.setLive_status(live.getLevel());
        homeLive.setIs_real(live.getCoins());
        homeLive.setSdk(live.getViews());
        homeLive.setChannelName(live.getRating());
        homeLive.setBroadcast(live.getCity());
        return homeLive;
    }

    /**
     * Holds the fragment weakly, so a pending reply does not keep a destroyed fragment in memory;
     * once it is gone the reply is dropped.
     */
    private static class RankHandler extends Handler {
        private WeakReference<RankFragment> reference;

        public RankHandler(RankFragment rankFragment) {
            this.reference = new WeakReference<RankFragment>(rankFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RankFragment rankFragment = reference.get();
            if (rankFragment != null) {
                rankFragment.setRefreshing(false);
                rankFragment.progressBar.setVisibility(View.GONE);
                // Any reply allows paging again; an empty data page clears it in onPageLoaded.
                rankFragment.hasMore = true;
            }

            // Only what 344 with an ItemListData payload carries users; any other reply only
            // resets the spinners and hasMore above.
            if (msg.what == 344) {
                if (msg.obj instanceof ItemListData) {
                    ItemListData o = (ItemListData) msg.obj;
                    List<UserProfileBean> userProfileBeanList = o.getItems();
                    LogUtil.d("debug_log", "RanksFragment --> SIZE = " + (userProfileBeanList != null ? userProfileBeanList.size() : 0));
                    if (userProfileBeanList != null && rankFragment != null) {
                        rankFragment.onPageLoaded(userProfileBeanList);
                    }
                }
            }
        }
    }

    /**
     * Follow and unfollow results are not used here, so the flag and icon set by toggleFollow stay
     * as they are.
     */
    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public void onError(Throwable err) {

    }

    /**
     * 切换本地关注标志和关注图标
     * @param ivItemFollow 关注图标
     * @param userProfileBean 用户数据
     */
    private void toggleFollow(ImageView ivItemFollow, UserProfileBean userProfileBean) {
        // Flips both the stored follows value and the icon: 1 becomes 0 with the unfollow icon,
        // any other value becomes 1 with the follow icon.
        if (userProfileBean.getFollows() == 1) {
            ivItemFollow.setImageResource(R.drawable.unfollow);
            userProfileBean.setFollows(0);
        } else {
            ivItemFollow.setImageResource(R.drawable.follow);
            userProfileBean.setFollows(1);
        }
    }

    private void openProfile(UserProfileBean live) {
        // The region value is passed as the user id, and the token, bio, email and rank go in as
        // extras.
        Intent intent = ViewProfileActivity.buildUidIntent(getActivity(), live.getRegion());
        FlowPageActivity.putUserExtras(intent, live.getToken(), live.getBio(), live.getEmail(), live.getRank());
        startActivity(intent);
    }
}
