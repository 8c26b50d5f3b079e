/*
 * Shows the list of users who liked one post in a swipe-refresh list. On creation it reads the
 * post id from the arguments, reads cached likes for that post from the local database, and then
 * always fetches page one from the network, whether the cache read succeeded or failed. Scrolling
 * to the end fetches the following pages and appends them, with loadState allowing only one such
 * request at a time. Every subscription is registered on the api manager and cancelled together in
 * onDestroy. Hosts call updateLikeState to put the current user's like at the top or take it out.
 */
package com.obvolio.radar.tv.flow;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.adapter.LikeAdapter;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowLikeResponse;
import com.obvolio.radar.tv.flow.bean.PostLike;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.bus.OperateLike;
import com.obvolio.radar.tv.flow.cache.FlowDbHelper;
import com.obvolio.radar.tv.flow.cache.dao.PostLikeDao;
import com.obvolio.radar.tv.flow.callback.FragmentCallback;
import com.obvolio.radar.tv.flow.database.table.PostLikeTable;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;

/**
 * Acts as its own pull-to-refresh listener, which reloads page one, and as the avatar-tap listener
 * for LikeAdapter rows.
 */
public class FlowLikeFragment extends FlowListFragment implements SwipeRefreshLayout.OnRefreshListener, LikeAdapter.LikeActionListener {

    private SwipeRefreshLayout refreshLayout;

    /**
     * Last page number reported by the server; loadMore asks for page + 1, so from the initial 1
     * the first scroll request is for page 2.
     */
    private int page = 1;
    // 0 空闲，1 加载中，2 没有更多
    private int loadState = 0;

    private LikeAdapter adapter;

    private FragmentCallback listener;
    /**
     * Holds every request and database subscription so onDestroy can cancel them in one call.
     */
    private FlowApiManager apiManager;

    private String flowId;
    /**
     * Likes from the cache, the FLOW_LIKES argument or page one; loadLikes(false) rebinds this
     * list without fetching when it is non-empty.
     */
    private List<PostLike> likes;

    /**
     * loading is true while a page-one fetch runs; refreshing decides whether its result replaces
     * or extends likes; hasMore is set true once a page-one fetch ends, so loadMore does nothing
     * before that.
     */
    private boolean loading;
    private boolean refreshing;
    private boolean hasMore;

    /**
     * The current user's own like entry, kept so it can be moved back to the top with a fresh
     * time.
     */
    private PostLike myLike;

    /**
     * A newly constructed fragment has no arguments, so a new Bundle is made; the id goes under
     * FLOW_ID, the key readArguments reads.
     */
    public static FlowLikeFragment newInstance(String flowId) {
        FlowLikeFragment fragment = new FlowLikeFragment();
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("FLOW_ID", flowId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without arguments flowId stays null, and loadLikes then returns without fetching.
     */
    private void readArguments(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        bundle.getString("UID");
        flowId = bundle.getString("FLOW_ID");

        String likesJson = bundle.getString("FLOW_LIKES");
        if (likesJson != null) {
            // The anonymous TypeToken subclass keeps the generic type List<PostLike>, so Gson
            // builds PostLike elements.
            likes = new Gson().fromJson(likesJson, new TypeToken<List<PostLike>>(){}.getType());
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.item_swipe_refresh_recycler;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements FragmentCallback is told the total like count.
        if (context instanceof FragmentCallback) {
            listener = (FragmentCallback) context;
        }
    }

    @Override public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first because the database query and the network fetch both use
        // flowId, and apiManager must exist before loadData registers its subscription.
        readArguments(savedInstanceState);
        apiManager = new FlowApiManager();
        loadData();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so their callbacks no longer update this fragment after
        // destruction.
        apiManager.unsubscribeAll();
    }

    @Override public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        // The swipe gesture starts disabled, and loadMore also disables it while a page is
        // loading; the gray matches the non-empty color in updateBackground.
        refreshLayout.setEnabled(false);
        refreshLayout.setBackgroundColor(Color.parseColor("#EFEFEF"));

        // Converts 21dp to pixels for the divider's left inset; at a density of 2.0 this gives 42
        // pixels.
        int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                21,
                getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.flow_like_divider)
                .size(1)
                .margin(leftPadding, 0)
                .build());
    }

    /**
     * Builds the adapter at most once and returns the same instance afterwards; setLikes and
     * appendLikes call it too, so data arriving first still has an adapter.
     */
    @Override protected RecyclerView.Adapter createAdapter() {
        if (adapter == null) {
            adapter = new LikeAdapter(getContext());
            adapter.setListener(this);
        }
        return adapter;
    }

    /**
     * With update false the adapter's list changes but there is no redraw and no background
     * change.
     */
    private void setLikes(List<PostLike> likes, boolean update) {
        createAdapter();
        adapter.setLikes(likes);

        if (update) {
            adapter.notifyDataSetChanged();
            updateBackground();
        }
    }

    /**
     * A null or empty page returns early, leaving the list and background as they are.
     */
    private void appendLikes(List<PostLike> likes) {
        if (likes == null || likes.isEmpty()) {
            return;
        }
        createAdapter();
        adapter.addLikes(likes);

        adapter.notifyDataSetChanged();

        updateBackground();
    }

    @Override protected void loadMore() {
        super.loadMore();

        // No paging while the pull-to-refresh spinner is showing.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            return;
        }

        // loadState is set to 1 before the request, so repeated scroll events do not start a
        // second request for the same page.
        if (!loading && hasMore && loadState == 0) {
            loadState = 1;
            refreshLayout.setEnabled(false);
            // The next page goes out as a string; with page 3 the request is for "4".
            Subscription subscription = apiManager.getLikeList(flowId, String.valueOf(page + 1))
                    .compose(SchedulerTransformer.create()).subscribe(new DefaultSubscriber<BaseGsonResponse<FlowLikeResponse>>() {
                @Override public void onNext(BaseGsonResponse<FlowLikeResponse> response) {
                    if (response.isSuccess()) {
                        FlowLikeResponse data = response.getData();
                        appendLikes(data.getLikes());
                        page = data.getNowPage();

                        // For example, nowPage 5 of totalPage 5 sets state 2, and later scrolls
                        // send no request.
                        if (data.getLikes().isEmpty() || data.getNowPage() == data.getTotalPage()) {
                            loadState = 2;
                        } else {
                            loadState = 0;
                        }
                    } else {
                        // A failed response returns to idle, so the next scroll retries the same
                        // page.
                        loadState = 0;
                    }
                }

                @Override public void onError(Throwable e) {
                    super.onError(e);
                    loadState = 0;
                }
            });

            apiManager.addSubscription(subscription);
        }
    }

    /**
     * Ignored while a page-one fetch is running; otherwise reloads page one and replaces the list.
     */
    @Override public void onRefresh() {
        if (loading) {
            return;
        }

        loadLikes(true);
    }

    private void loadData() {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<List<PostLike>>() {
            @Override public void call(Subscriber<? super List<PostLike>> subscriber) {
                FlowDbHelper helper = FlowDbHelper.getInstance(getContext());
                try {
                    Dao<PostLikeTable, String> dao = helper.getPostLikeDao();
                    PostLikeDao likeDao = new PostLikeDao(dao);
                    List<PostLikeTable> likeTables = likeDao.queryLikes(flowId, null, true, false, 20L, true);
                    // With no cached rows the stream completes without onNext, leaving the current
                    // list untouched.
                    if (likeTables == null || likeTables.isEmpty()) {
                        complete(subscriber);
                        return;
                    }

                    List<PostLike> likes = new ArrayList<>(likeTables.size());
                    for (PostLikeTable likeTable : likeTables) {
                        likes.add(likeTable.toPostLike());
                    }
                    emitList(subscriber, likes);
                    complete(subscriber);
                } catch (SQLException e) {
                    LogUtil.log("debug_log", "FlowLikeFragment,initDataSource: ", e);
                    emitError(subscriber, e);
                } finally {
                    // The helper is closed after success and after a database error alike.
                    helper.close();
                }
            }

            // These helpers emit only while subscribed, so nothing reaches the subscriber after it
            // has been unsubscribed, for example in onDestroy.
            private void emitList(Subscriber<? super List<PostLike>> subscriber, List<PostLike> likes) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(likes);
                }
            }

            private void emitError(Subscriber<? super List<PostLike>> subscriber, Throwable t) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(t);
                }
            }

            private void complete(Subscriber<? super List<PostLike>> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            }
        })
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new Action0() {
                    // doOnTerminate runs on both completion and error, so the page-one fetch
                    // follows the cache read in either case.
                    @Override public void call() {
                        loadLikes(true);
                    }
                }).subscribe(new DefaultSubscriber<List<PostLike>>() {
                    @Override public void onNext(List<PostLike> likes) {
                        // Copies the cached list so later changes to likes do not touch the
                        // emitted one.
                        FlowLikeFragment.this.likes = new ArrayList<>(likes);
                        setLikes(FlowLikeFragment.this.likes, true);
                    }
                });
        apiManager.addSubscription(subscription);
    }

    /**
     * With refresh false and likes already present, the list is rebound without redrawing and
     * nothing is fetched.
     */
    private void loadLikes(final boolean refresh) {
        // 非刷新时，有缓存数据的话直接使用
        if (!refresh && likes != null && !likes.isEmpty()) {
            setLikes(likes, false);
            return;
        }

        if (flowId == null) {
            return;
        }

        // Only one page-one fetch runs at a time.
        if (loading) {
            return;
        }
        loading = true;
        // Kept in a field so onNext knows whether to replace or append.
        refreshing = refresh;
        Subscription subscription = apiManager.getLikeList(flowId, "1")
                .compose(SchedulerTransformer.create()).subscribe(new Subscriber<BaseGsonResponse<FlowLikeResponse>>() {
                    // onCompleted and onError both clear the flags, allow paging and stop the
                    // spinner, so a failed fetch does not block later refreshes.
                    @Override public void onCompleted() {
                        loading = false;
                        refreshing = false;
                        hasMore = true;
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override public void onError(Throwable e) {
                        loading = false;
                        refreshing = false;
                        hasMore = true;
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    // Replaces likes when refreshing; otherwise appends to the existing list,
                    // creating it if it is null.
                    @Override public void onNext(BaseGsonResponse<FlowLikeResponse> response) {
                        if (response.isSuccess()) {
                            if (refreshing) {
                                likes = new ArrayList<>(response.getData().getLikes());
                            } else {
                                if (likes == null) {
                                    likes = new ArrayList<>(response.getData().getLikes().size());
                                }
                                likes.addAll(response.getData().getLikes());
                            }

                            // Paging continues from the page the server reports.
                            page = response.getData().getNowPage();

                            if (listener != null) {
                                listener.onFragmentAction(FlowLikeFragment.this, response.getData().getTotalNum());
                            }

                            setLikes(likes, true);

                            // 通知帖子item更新点赞信息
                            OperateLike operateLike = new OperateLike();
                            operateLike.type = 3;
                            operateLike.momentId = flowId;
                            operateLike.totalLikeNum = response.getData().getTotalNum();
                            // Posts a type 3 OperateLike with the post id and total count on the
                            // shared bus.
                            SubscriptionHub.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.operate_like", operateLike);
                        }
                    }
                });

        apiManager.addSubscription(subscription);
    }

    /**
     * Removes the current user's entry and returns whether the adapter removed one; the uid comes
     * from App.userInfo when set, else from myLike.
     */
    private boolean hasMyLike() {
        if (adapter != null) {
            UserInfoBean userInfo = App.userInfo;
            if (userInfo != null) {
                return adapter.removeLike(userInfo.getUid());
            } else if (myLike != null && myLike.getUid() != null) {
                return adapter.removeLike(myLike.getUid());
            }
        }
        return false;
    }

    /**
     * Nothing changes when there is no App.userInfo and no myLike uid to identify the user.
     */
    private void addMyLike() {
        if (adapter != null) {
            if (App.userInfo == null) {
                if (myLike == null || myLike.getUid() == null) {
                    return;
                }
            }

            // 先移除赞列表中的自己
            hasMyLike();

            // 再添加到列表头部
            if (myLike == null) {
                // Reached only when App.userInfo is non-null, because the check above returns when
                // both it and myLike are missing.
                myLike = new PostLike();
                myLike.setUid(App.userInfo.getUid());
                myLike.setName(App.userInfo.getName());
                myLike.setNickname(App.userInfo.getNickname());
                myLike.setTime(String.valueOf(System.currentTimeMillis()));
            } else {
                // An existing entry is reused; only its time is refreshed to now.
                myLike.setTime(String.valueOf(System.currentTimeMillis()));
            }

            adapter.prependLike(myLike);
        }
    }

    /**
     * true puts the user's like at the top and redraws; false redraws only if an entry was
     * removed; without an adapter the call is ignored.
     */
    public void updateLikeState(boolean myLike) {
        if (adapter != null) {
            if (myLike) {
                addMyLike();
                adapter.notifyDataSetChanged();
                updateBackground();
            } else if (hasMyLike()) {
                adapter.notifyDataSetChanged();
                updateBackground();
            }
        }
    }

    /**
     * Shows white when the list is empty and gray otherwise; it needs both the adapter and
     * refreshLayout to be set.
     */
    private void updateBackground() {
        if (adapter.getLikeCount() == 0) {
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            refreshLayout.setBackgroundColor(Color.parseColor("#EFEFEF"));
        }
    }

    /**
     * data is cast to LikeAdapter.LikeItem, and the profile opens by that like's uid.
     */
    @Override public void onAvatarClick(View view, int position, Object data) {
        LikeAdapter.LikeItem likeItem = (LikeAdapter.LikeItem) data;
        startActivity(ViewProfileActivity.createUidIntent(getContext(), likeItem.like.getUid()));
    }
}
