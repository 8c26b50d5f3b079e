/*
 * Shows a scrolling feed of posts in a RecyclerView. The list is filled from a local cache, from
 * paged repository and server requests, and from a background service that reports back by
 * broadcast. Pull-to-refresh, scroll-end paging, SubscriptionHub events (comments, likes, deletes,
 * unfollows, sent posts, pre-refresh) and adapter click callbacks all update one adapter and the
 * empty view. A pull-down refresh runs several tasks at once. Each task clears a bit of a shared
 * mask, and the spinner is stopped only when a finishing task finds the mask at zero. The
 * loadingMore flag gates scroll-triggered paging, and noMoreData stops server paging.
 * Subscriptions, receivers and observers set up in onCreate are released in onDestroy.
 */
package com.obvolio.radar.tv.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.j256.ormlite.dao.Dao;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.adapter.FlowPostAdapter;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.PostLike;
import com.obvolio.radar.tv.flow.bean.UidResponse;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.bus.AddComment;
import com.obvolio.radar.tv.flow.bean.bus.AddListComment;
import com.obvolio.radar.tv.flow.bean.bus.DeleteFlow;
import com.obvolio.radar.tv.flow.bean.bus.OperateLike;
import com.obvolio.radar.tv.flow.bean.bus.SentFlow;
import com.obvolio.radar.tv.flow.bean.bus.Unfollow;
import com.obvolio.radar.tv.flow.cache.FlowDbHelper;
import com.obvolio.radar.tv.flow.cache.FlowPostRepository;
import com.obvolio.radar.tv.flow.cache.FlowRepository;
import com.obvolio.radar.tv.flow.cache.dao.CommentDao;
import com.obvolio.radar.tv.flow.cache.dao.PostLikeDao;
import com.obvolio.radar.tv.flow.callback.ItemCallback;
import com.obvolio.radar.tv.flow.database.table.CommentTable;
import com.obvolio.radar.tv.flow.database.table.FlowPostTable;
import com.obvolio.radar.tv.flow.database.table.PostLikeTable;
import com.obvolio.radar.tv.flow.listeners.LoadingListener;
import com.obvolio.radar.tv.flow.listeners.ResultListener;
import com.obvolio.radar.tv.flow.listeners.SwipeChildChecker;
import com.obvolio.radar.tv.flow.mention.PostActionPresenter;
import com.obvolio.radar.tv.flow.mention.PostListView;
import com.obvolio.radar.tv.flow.mention.SentFlowNotifier;
import com.obvolio.radar.tv.flow.mention.UserInfoPresenter;
import com.obvolio.radar.tv.flow.hashtag.UserInfoListener;
import com.obvolio.radar.tv.flow.prefs.FlowTimePrefs;
import com.obvolio.radar.tv.flow.receiver.FlowEventReceiver;
import com.obvolio.radar.tv.flow.service.HomeFLowLoadDataService;
import com.obvolio.radar.tv.m.follow.MessageQueue;
import com.obvolio.radar.tv.m.follow.MessageQueueListener;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.dialog.TwoButtonDialog;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.EmptySubscriber;
import com.obvolio.radar.tv.widget.recycler.TopSnappedLinearLayoutManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.functions.Func1;

/**
 * 朋友圈
 */
public class MomentFragment extends Fragment implements FlowPostAdapter.PostActionListener, SwipeRefreshLayout.OnRefreshListener, ItemCallback,
        ResultListener, LoadingListener, FlowPostAdapter.FailureListener, FlowPostAdapter.TextClickListener, UserInfoListener {

    //=========== subscriptions 开始===========
    /**
     * 朋友圈类型
     */
    private int flowType = 0;
    /**
     * These observable references are kept so that onDestroy can hand the same instance back to
     * SubscriptionHub.unsubscribe under its key. A different instance would leave the original
     * observer attached.
     */
    private rx.Observable<OperateLike> operateLikeSubscriber;
    private rx.Observable<AddComment> addCommentSubscriber;
    private rx.Observable<Unfollow> reportFlowSubscriber;
    private rx.Observable<DeleteFlow> deleteFlowSubscriber;
    private rx.Observable<SentFlow> sentFlowSubscriber;
    private rx.Observable preRefreshSubscriber ;
    /**
     * Request handles. refreshFlows cancels the three paging-related handles before a pull-down.
     * Most handles are also registered with flowApiManager, so its unsubscribeAll in onDestroy
     * ends them.
     */
    private Subscription firstPageSubscription;
    private Subscription likeSubscription;
    private Subscription dislikeSubscription;
    private Subscription loadMoreSubscription;
    private Subscription loadMoreFromServerSubscription;
    private Subscription mutualFollowSubscription;
    private Subscription mutualFollowingSubscription;
    private Subscription newDataSubscription;
    private Subscription localLoadSubscription;
    private Subscription uidPageSubscription;
    private Subscription pageSubscription;

    //=========== subscriptions 结束===========

    //=========== 视图组件 开始===========

    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;
    private RecyclerView recyclerView;
    private FlowPostAdapter flowAdapter;
    private TwoButtonDialog progressDialog;
    //=========== 视图组件 结束===========
    //====================  开始=====================
    private BroadcastReceiver addMomentReceiver;
    /**
     * Handed to the adapter once, when the adapter is built in onCreate.
     */
    private List<FlowPostAdapter.PostItem> pendingFlows = new ArrayList<>();

    //====================  结束=====================

    private PostListView flowReportListener;
    /**
     * 用户ID
     */
    private String uid;
    private PostActionPresenter flowOperator;
    /**
     * Dialog-showing paths check this flag so that no dialog opens after onDestroy has run.
     */
    private boolean isDestroyed = false; //标识当前Fragment是否已经销毁
    private FlowApiManager flowApiManager;
    /**
     * Adapter position of the row the user last opened through view-more, comment, comment-count
     * or like-image taps; -1 until one of those happens. Comment and like results try this row
     * first before searching.
     */
    private int selectedPosition = -1;

    /**
     * A value of 1 makes onViewCreated show the refresh spinner as soon as the view exists.
     */
    private int refreshState = 0;
    private UserInfoPresenter flowReportPresenter;
    private PullDownReceiver homeFlowReceiver;

    /**
     * True while a page load runs; loadMoreIfNeeded returns early while it is set. The page
     * loaders reset it on a non-empty result, on an empty result and on error.
     */
    private boolean loadingMore;
    /**
     * Set once the server reports nothing older than the oldest shown post. After that,
     * loadMoreFromServer returns immediately without a request.
     */
    private boolean noMoreData;
    private MessageQueue toaster;
    private Handler handler;

    /**
     * Mirrors the last loading value pushed to the adapter's header through onLoading.
     */
    private boolean headerVisible = false;
    //下拉刷新的模式
    private int pullMode = 0;

    /**
     * Advances the stored read mark, kept under a key that includes the signed-in uid, to the
     * newer of the first and last post times. Only the two ends of the list are compared, so the
     * list's sort direction doesn't matter. The mark is written only if it moves forward. Example:
     * ends 1700 and 1500 against a stored 1600 store 1700. A non-numeric time throws from
     * Long.parseLong.
     */
    private void saveLastReadTime(List<FlowPost> posts) {

        if (posts == null || posts.size() <= 0) {
            return;
        }
        long firstTime = Long.parseLong(posts.get(0).getTime());
        long lastTime = Long.parseLong(posts.get((posts.size() - 1)).getTime());
        long latestTime = lastTime > firstTime ? lastTime : firstTime;
        String uid = PrefsUtil.getString(App.getAppContext(), "uid");
        long flow_last_read_time = PrefsUtil.getLong(App.getAppContext(), "flow_last_read_time_" + uid);

        if (latestTime > flow_last_read_time) {
            LogUtil.log("debug_log", "MomentFragment --> 保存的已读的最大时间 time = " + latestTime);
            PrefsUtil.putLong(App.getAppContext(), "flow_last_read_time_" + uid, latestTime);
        }
    }


    /**
     * The message queue is created on first use, after onAttach has had its chance to find a
     * listener. Every toast path calls this first.
     */
    private void ensureToaster() {
        if (toaster == null) {
            toaster = new MessageQueue(messageQueueListener);
        }
    }

    /**
     * Bit 4 is the local step of a pull-down. The spinner stops here only in mode 1, and only if
     * the server bit and the service bit have already been cleared.
     */
    private void onPullDownDone() {
        clearPullDownMask(4);

        if (pullMode == 1 && isPullDownIdle()) {
            //正在下拉，结束之
            stopRefreshing();
        }
    }

    //下拉刷新任务状态
    private final Object pullDownLock = new Object();
    //1: 服务端第一页数据返回
    //2: 从HomeFlowService服务得到响应
    //4: 本地处理完成
    private int pullDownMask = 0;

    //下拉刷新任务状态
    private final Object pullFetchLock = new Object();
    //1: 从HomeFlowService服务得到响应
    private int pullFetchMask = 0;


    /**
     * Reads the cached rows for the signed-in user (the uid is null when there is no user info)
     * and converts each row to a FlowPost. The results are added to the adapter. An empty or null
     * cache leaves the adapter untouched.
     */
    private void loadCachedFlows() {
        UserInfoBean userInfoBean  = App.userInfo;
        String my_uid = userInfoBean != null ? userInfoBean.getUid() : null;
        FlowPostRepository.listFlowPostRows(my_uid)//
                .map(new Func1<List<FlowPostTable>, List<FlowPost>>() {
                    @Override
                    public List<FlowPost> call(List<FlowPostTable> flowPostTables) {
                        // A null or empty query maps to an empty list, which onNext then skips.
                        if (flowPostTables == null || flowPostTables.isEmpty()) {
                            return Collections.emptyList();
                        }
                        List<FlowPost> flowPosts = new ArrayList<>(flowPostTables.size());
                        for (FlowPostTable flowPostTable : flowPostTables) {
                            flowPosts.add(flowPostTable.toFlowPost());
                        }
                        return flowPosts;
                    }
                })//
                .compose(SchedulerTransformer.create()) //
                .subscribe(new DefaultSubscriber<List<FlowPost>>() {
                    @Override
                    public void onNext(List<FlowPost> postItems) {
                        if (postItems == null || postItems.isEmpty()) {
                            return;
                        }
                        flowAdapter.addPosts(postItems);
                        flowAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * The null check covers calls that arrive before onViewCreated has bound the layout. The
     * spinner is touched only when it is actually spinning.
     */
    private void stopRefreshing() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Only the flow type is passed to the service, under the same key that newInstance and
     * onSaveInstanceState use.
     */
    private Bundle buildArguments() {
        Bundle outState = new Bundle();
        outState.putInt("FLOW_TYPE", flowType);
        return outState;
    }

    /**
     * Zero means every pull-down task has reported in. The lock is shared with clearPullDownMask
     * so that reads see bits cleared on other threads.
     */
    private boolean isPullDownIdle() {
        synchronized (pullDownLock) {
            return pullDownMask == 0;
        }
    }

    /**
     * Same test for the single-bit mask used in mode 3, under its own lock.
     */
    private boolean isPullFetchIdle() {
        synchronized (pullFetchLock) {
            return pullFetchMask == 0;
        }
    }

    /**
     * Fallback after a page came back empty. It anchors on the newer of the newest database row
     * and the first normal adapter item, then asks the server for posts of type "1" from that
     * anchor. The page is reloaded from the same anchor only if the server returned data. With no
     * anchor at all, empty id and time strings are sent.
     */
    private void loadLocalThenFetch() {
        FlowPostAdapter.PostItem lastNormalItem = flowAdapter.findFirstNormalItem();

        FlowPostTable dbFlow = FlowRepository.getLatestFlowPost(getContext());
        FlowPostTable localFlow = FlowPostTable.fromFlowPost(lastNormalItem == null ? null : lastNormalItem.post);
        dbFlow = pickLatest(dbFlow, localFlow);

        final String time = dbFlow == null ? "" : dbFlow.getTime();
        final String momentId = dbFlow == null ? "" : dbFlow.getId();
        rx.Observable<BaseGsonResponse<List<FlowPost>>> loader;
        if (flowType == 0) {
            loader = flowApiManager.getAllMoments(momentId, time, "1");
        } else {
            loader = flowApiManager.getAllMoments(momentId, time, "1");
        }
        localLoadSubscription = loader.compose(SchedulerTransformer.create()) //
                .subscribe(new DefaultSubscriber<BaseGsonResponse<List<FlowPost>>>() {
                    @Override
                    public void onNext(BaseGsonResponse<List<FlowPost>> listBaseResponse) {
                        // Cleared before the status checks, so a failed or empty reply still ends
                        // the loading state and stops the spinner.
                        loadingMore = false;
                        stopRefreshing();
                        if (!listBaseResponse.isSuccess()) {
                            return;
                        }
                        if (listBaseResponse.getData() == null || listBaseResponse.getData().isEmpty()) {
                            return;
                        }
                        // Reloads through requestFlowPage from the same anchor instead of
                        // inserting the reply directly. With these flags that reload neither
                        // chains another request nor falls back into this method, so it cannot
                        // loop.
                        loadFlowsPage(momentId, time, true, false, false);

                        // The read mark moves forward only as far as the newest time in the
                        // server's reply.
                        saveLastReadTime(listBaseResponse.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingMore = false;
                        stopRefreshing();
                    }
                });

        flowApiManager.addSubscription(localLoadSubscription);
    }

    /**
     * Scroll-end trigger. It skips while the pull-down spinner is showing or a page is loading,
     * then pages from the oldest normal item's id and time. If the repository returns nothing,
     * that path falls through to loadMoreFromServer. If it returns posts, it probes the server
     * afterwards.
     */
    private void loadMoreIfNeeded() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            return;
        }
        if (loadingMore) {
            return;
        }

        FlowPostAdapter.PostItem oldestPost = flowAdapter.findLastNormalItem();
        if (oldestPost != null) {

            String time = oldestPost.post.getTime();
            loadNewerFlowsPage(oldestPost.post.getId(), time, false, true, true);
        }
    }

    /**
     * Last step of paging: asks the server directly for posts of type "2" relative to the oldest
     * shown post. An empty reply, or a reply holding only that same post, sets noMoreData and
     * prunes the adapter by that post's time. Any other successful reply leaves the list as it is.
     */
    private void loadMoreFromServer() {
        if (noMoreData) {
            loadingMore = false;
            return;
        }

        FlowPostAdapter.PostItem oldestPost = flowAdapter.findLastNormalItem();
        // With no normal item there is nothing to page from, so loading ends here.
        if (oldestPost == null) {
            loadingMore = false;
            stopRefreshing();
            return;
        }

        final String time = oldestPost.post.getTime();
        final String id = oldestPost.post.getId();
        rx.Observable<BaseGsonResponse<List<FlowPost>>> api;
        if (flowType == 0) {
            api = flowApiManager.getAllMoments(id, time, "2");
        } else {
            api = flowApiManager.getAllMoments(id, time, "2");
        }
        loadMoreFromServerSubscription = api.compose(SchedulerTransformer.create()) //
                .subscribe(new DefaultSubscriber<BaseGsonResponse<List<FlowPost>>>() {
                    @Override
                    public void onNext(BaseGsonResponse<List<FlowPost>> listBaseResponse) {
                        loadingMore = false;
                        stopRefreshing();
                        // Example: the oldest shown post has id "A". A reply of [] and a reply of
                        // just [A] both mean nothing older exists. A reply of [A, B] changes
                        // nothing here.
                        if (listBaseResponse.isSuccess()) {
                            if (listBaseResponse.getData().isEmpty()) {
                                noMoreData = true;

                                //加载到最老一个朋友圈
                                flowAdapter.removeOlderThan(time, true);
                                flowAdapter.notifyDataSetChanged();
                            } else if (listBaseResponse.getData().size() == 1
                                    && TextUtils.equals(id, listBaseResponse.getData().get(0).getId())) {
                                //只获取到已加载的那一个朋友圈
                                noMoreData = true;

                                //加载到最老一个朋友圈
                                flowAdapter.removeBeforeTime(time);
                                flowAdapter.notifyDataSetChanged();
                            }
                        }
                        LogUtil.log("debug_log", "onNext: loadMoreFromServer " + listBaseResponse.isSuccess()
                                + listBaseResponse.getData().size());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingMore = false;
                        stopRefreshing();
                    }
                });
        flowApiManager.addSubscription(loadMoreFromServerSubscription);
    }

    /**
     * 观察评论结果返回
     */
    private void observeAddComment() {
        // For each comment event, the map step reads the post's comments from the local database
        // (a count argument of 3 is passed to the query) along with the post's total comment
        // count. onNext then patches the matching adapter row only if either of these differs from
        // what is shown.
        addCommentSubscriber = SubscriptionHub.getInstance().observe("com.obvolio.radar.tv.flow.constant.BusConstant.add_comment");
        addCommentSubscriber.map(new Func1<AddComment, AddListComment>() {
            @Override
            public AddListComment call(AddComment addComment) {
                FlowDbHelper dbHelper = FlowDbHelper.getInstance(App.getAppContext());
                try {
                    Dao<CommentTable, String> commentDao = dbHelper.getCommentDao();
                    CommentDao commentDao1 = new CommentDao(commentDao);
                    List<Comment> comments = commentDao1.queryComments(addComment.momentId, null,
                            false, false, 3L, true);
                    Dao flowPostDao = dbHelper.getPostDao();
                    FlowPostTable flowPostTable = (FlowPostTable) flowPostDao.queryForId(addComment.momentId);
                    AddListComment addListComment = new AddListComment();
                    addListComment.momentId = addComment.momentId;
                    addListComment.totalCommentNum = flowPostTable.getTotalCommentNum();
                    // A null query result becomes an empty list, so the size checks in the
                    // comparison loop below have a list to read.
                    addListComment.comments = comments == null ? Collections.<Comment>emptyList() : comments;
                    return addListComment;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // A SQLException yields null, which the null check in onNext skips.
                return null;
            }
        }).compose(SchedulerTransformer.create()) //
                .subscribe(new DefaultSubscriber<AddListComment>() {
                    @Override
                    public void onNext(AddListComment addComment) {
                        if (addComment == null) {
                            return;
                        }
                        int index = -1;
                        FlowPostAdapter.PostItem target = null;
                        // Tries the last-opened row first. The row is accepted only if its post id
                        // still matches the event, which guards against the list having shifted
                        // since the tap.
                        if (selectedPosition >= 0 && flowAdapter.getItemCount() > selectedPosition) {
                            FlowPostAdapter.PostItem selectedItem = flowAdapter.getItem(selectedPosition);
                            if (selectedItem != null && TextUtils.equals(selectedItem.post.getId(), addComment.momentId)) {
                                //仍然在聚焦的条目上
                                target = selectedItem;
                                index = selectedPosition;
                            }
                        }

                        // Otherwise scans the data list. Data indexes do not count the header row,
                        // so one is added when a header exists to get the adapter position.
                        // Example: a match at data index 2 with a header gives position 3.
                        if (target == null) {
                            List<FlowPostAdapter.PostItem> posts = flowAdapter.getData();
                            for (int i = 0; i < posts.size(); i++) {
                                FlowPostAdapter.PostItem postItem = posts.get(i);
                                if (TextUtils.equals(postItem.post.getId(), addComment.momentId)) {
                                    target = postItem;
                                    index = i;
                                    if (flowAdapter.hasHeaderItem()) {
                                        index++;
                                    }
                                    break;
                                }
                            }
                        }

                        if (target != null) {
                            List<Comment> a = target.post.getComment();
                            List<Comment> b = addComment.comments;
                            boolean changed = false;
                            // Ids are compared pair by pair over the shorter list only. A list
                            // that merely grew or shrank at its end therefore counts as changed
                            // only if the total count differs. Example: shown [x, y] against new
                            // [x, y, z] finds no id change.
                            for (int i = 0, j = 0; i < a.size() && j < b.size(); i++, j++) {
                                if (!TextUtils.equals(a.get(i).getId(), b.get(j).getId())) {
                                    //有变更
                                    changed = true;
                                    break;
                                }
                            }

                            if (!changed) {
                                if (target.post.getTotalCommentNum() != addComment.totalCommentNum) {
                                    changed = true;
                                }
                            }

                            // The event goes in as the change payload, so RecyclerView can pass it
                            // to a partial bind. When nothing changed, no redraw happens.
                            if (changed) {
                                target.post.setComment(addComment.comments);
                                target.post.setTotalCommentNum(addComment.totalCommentNum);
                                flowAdapter.notifyItemChanged(index, addComment);
                            }
                        }
                    }
                });

    }

    /**
     * A delete event reuses onStateChanged with success, so the post leaves the list exactly as
     * after a delete done from this screen.
     */
    private void observeDeleteFlow() {
        deleteFlowSubscriber = SubscriptionHub.getInstance().observe("com.obvolio.radar.tv.flow.constant.BusConstant.delete_flow");
        deleteFlowSubscriber.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<DeleteFlow>() {
            @Override
            public void onNext(DeleteFlow deleteFlow) {
                onStateChanged(true, deleteFlow.flowId);
            }
        });
    }

    /**
     * Each like event is first filled from the database by bindLikeSideEffects, which adds the
     * recent likes and the total count. It is then applied to the row at selectedPosition.
     */
    private void observeOperateLike() {
        operateLikeSubscriber = SubscriptionHub.getInstance().observe("com.obvolio.radar.tv.flow.constant.BusConstant.operate_like");
        bindLikeSideEffects(operateLikeSubscriber) //
                .compose(SchedulerTransformer.create()) //
                .subscribe(new DefaultSubscriber<OperateLike>() {
                    @Override
                    public void onNext(OperateLike operateLike) {
                        applyLikeChange(selectedPosition, operateLike);
                    }
                });
    }


    /**
     * A pre-refresh event scrolls to the top and then starts onRefresh as if the user had pulled.
     * Nothing is started if the view is gone or a refresh is already spinning.
     */
    private void observePreRefresh() {
        preRefreshSubscriber = SubscriptionHub.getInstance().observe("com.obvolio.radar.tv.flow.constant.BusConstant.pre_refresh_flow");
        preRefreshSubscriber//
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()) //
                .subscribe(new DefaultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        scrollToTopIfNeeded();

                        if (swipeRefreshLayout == null || swipeRefreshLayout.isRefreshing()) {
                            //正在刷新中
                            return;
                        }
                        onRefresh();
                    }
                });
    }

    /**
     * A post the user just sent is unwrapped from its event and added to the adapter. The list
     * then scrolls to the top and the empty view is updated. A null event or payload stops at the
     * null check.
     */
    private void observeSentFlow() {
        sentFlowSubscriber = SubscriptionHub.getInstance().observe("com.obvolio.radar.tv.flow.constant.BusConstant.sent_follow");
        sentFlowSubscriber.map(new Func1<SentFlow, FlowPost>() {
            @Override
            public FlowPost call(SentFlow sentFlow) {
                return sentFlow != null ? sentFlow.flow : null;
            }
        }).compose(SchedulerTransformer.create())  //
                .subscribe(new DefaultSubscriber<FlowPost>() {
                    @Override
                    public void onNext(FlowPost flowPost) {
                        LogUtil.log("debug_log", "onNext: observeSentFlow" + System.currentTimeMillis() + (flowPost == null));
                        if (flowPost == null) {
                            return;
                        }

                        flowAdapter.addPost(flowPost);
                        flowAdapter.notifyDataSetChanged();

                        scrollToTopIfNeeded();
                        setEmptyViewVisible(flowAdapter.getData().isEmpty());
                    }
                });
    }

    /**
     * Each event carries a uid, and all of that user's posts are removed through removeByUid,
     * which returns how many it removed. The list is redrawn and the empty view updated only when
     * that count is positive.
     */
    private void observeReportFlow() {
        reportFlowSubscriber = SubscriptionHub.getInstance().observe("com.obvolio.radar.tv.flow.constant.BusConstant.report_flow");
        reportFlowSubscriber.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()) //
                .subscribe(new DefaultSubscriber<Unfollow>() {
                    @Override
                    public void onNext(Unfollow unfollow) {
                        if (flowAdapter == null || unfollow == null) {
                            return;
                        }
                        int count = flowAdapter.removeByUid(unfollow.uid);
                        if (count > 0) {
                            flowAdapter.notifyDataSetChanged();

                            setEmptyViewVisible(flowAdapter.getData().isEmpty());
                        }
                    }
                });
    }

    /**
     * Does the pull-down work for onRefresh. The paging requests are cancelled first so that their
     * late results cannot land on the refreshed list. With items shown it enters mode 1 and tracks
     * three tasks as bits: 1 for the server page, 2 for the service broadcast (the service starts
     * when the server request ends), 4 for the local step done here. With an empty list it enters
     * mode 3, which waits only for the service.
     */
    private void refreshFlows() {
        if (loadMoreSubscription != null) {
            loadMoreSubscription.unsubscribe();
        }

        if (loadMoreFromServerSubscription != null) {
            loadMoreFromServerSubscription.unsubscribe();
        }

        if (newDataSubscription != null) {
            newDataSubscription.unsubscribe();
        }

        FlowPostAdapter.PostItem newerPost = flowAdapter.findFirstNormalItem();
        if (newerPost != null) {
            pullMode = 1;
            String time = newerPost.post.getTime();
            String cursor = newerPost.post.getId();

            // All three bits are set before any task starts, so an early finisher cannot find the
            // mask at zero. Example: 7, then clearing 4 here gives 3, the server reply gives 2,
            // and the broadcast gives 0, which stops the spinner.
            pullDownMask = 1 | 2 | 4;
            loadFirstPageDown(cursor, time);

            //有数据
            try {
                //保存已读的最大时间
                String uid = PrefsUtil.getString(App.getAppContext(), "uid");
                // Written before any new data arrives, so the current newest shown post counts as
                // read even if every request fails. A non-numeric time is caught and printed.
                PrefsUtil.putLong(App.getAppContext(), "flow_last_read_time_" + uid, Long.parseLong(time));

            } catch (Exception e) {
                e.printStackTrace();
            }
            onPullDownDone();

        } else {
            // Mode 3 has nothing shown, so there is no server page and no local step. Only the
            // service broadcast, bit 1 of the fetch mask, gates the spinner.
            pullMode = 3;
            pullFetchMask = 1;
            loadTopFlows(true, true);
        }
    }

    /**
     * Calls the adapter's removeSelfPosts and returns true when the count it reports is positive.
     * refreshAdapter redraws only in that case.
     */
    private boolean hasItems() {
        if (flowAdapter != null) {
            int count = flowAdapter.removeSelfPosts();
            return count > 0;
        }
        return false;
    }

    /**
     * Near the top (first visible position under 8) the list scrolls smoothly; farther down it
     * jumps straight to position 0. Example: first visible 3 animates, 40 jumps. NO_POSITION, as
     * with an empty list, does nothing.
     */
    private void scrollToTopIfNeeded() {
        if (recyclerView == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int top = layoutManager.findFirstVisibleItemPosition();
        if (top != RecyclerView.NO_POSITION && top < 8) {
            recyclerView.smoothScrollToPosition(0);
        } else if (top != RecyclerView.NO_POSITION) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * The receiver is created once and reused, so unregister receives the same instance that was
     * registered. Calls must pair up, because Android throws when unregistering a receiver that is
     * not registered. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it.
     */
    private void registerHomeFlowReceiver(boolean register) {
        if (homeFlowReceiver == null) {
            homeFlowReceiver = new PullDownReceiver();
        }
        if (register) {
            getContext().registerReceiver(homeFlowReceiver,
                    new IntentFilter("com.obvolio.radar.tv.flow.receiver.HomeFlowReceiver_RESULT_HOME_FLOW"),
                    android.content.Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().unregisterReceiver(homeFlowReceiver);
        }
    }

    private void unobserveAddComment() {
        SubscriptionHub.getInstance().unsubscribe("com.obvolio.radar.tv.flow.constant.BusConstant.add_comment", addCommentSubscriber);
    }

    /**
     * Does nothing before onCreate has built the adapter.
     */
    private void setAdapterLoadingState(boolean loading) {
        if (flowAdapter != null) {
            // The failure bar heads the list: the list is redrawn when it comes or goes.
            flowAdapter.updateHeaderVisible(loading);
        }
    }

    private void unobserveDeleteFlow() {
        SubscriptionHub.getInstance().unsubscribe("com.obvolio.radar.tv.flow.constant.BusConstant.delete_flow", deleteFlowSubscriber);
    }

    private void unobserveOperateLike() {
        SubscriptionHub.getInstance().unsubscribe("com.obvolio.radar.tv.flow.constant.BusConstant.operate_like", operateLikeSubscriber);
    }

    private void unobservePreRefresh() {
        SubscriptionHub.getInstance().unsubscribe("com.obvolio.radar.tv.flow.constant.BusConstant.pre_refresh_flow", preRefreshSubscriber);
    }

    private void unobserveSentFlow() {
        SubscriptionHub.getInstance().unsubscribe("com.obvolio.radar.tv.flow.constant.BusConstant.sent_follow", sentFlowSubscriber);
    }

    private void unobserveReportFlow() {
        SubscriptionHub.getInstance().unsubscribe("com.obvolio.radar.tv.flow.constant.BusConstant.report_flow", reportFlowSubscriber);
    }

    /**
     * Clears the given bits under the shared lock. Clearing a bit that is already clear changes
     * nothing, so a task reporting twice has no effect. Example: mask 6, clear 2, gives 4.
     */
    private void clearPullDownMask(int mask) {
        LogUtil.log("debug_log", "clearPullDownMask: " + mask);

        synchronized (pullDownLock) {
            pullDownMask &= ~mask;
        }
    }

    /**
     * Same as clearPullDownMask, for the mode-3 fetch mask and its own lock.
     */
    private void clearPullFetchMask(int mask) {
        LogUtil.log("debug_log", "clearPullFetchMask: " + mask);

        synchronized (pullFetchLock) {
            pullFetchMask &= ~mask;
        }
    }

    /**
     * Walks the followed-uid list page by page. Each successful reply whose nowPage is below
     * totalPage requests the next page. Example: with totalPage 3, page 1 leads to page 2, then
     * page 3, then the walk stops. Every page's subscription is added to flowApiManager.
     */
    private void loadUidPage(int pageIndex) {
        rx.Observable<BaseGsonResponse<UidResponse>> api = flowApiManager.getFollowingUids(String.valueOf(pageIndex));
        uidPageSubscription = api.compose(SchedulerTransformer.create()) //
                .subscribe(new DefaultSubscriber<BaseGsonResponse<UidResponse>>() {
                    @Override
                    public void onNext(BaseGsonResponse<UidResponse> uidResponseBaseGsonResponse) {
                        if (uidResponseBaseGsonResponse.isSuccess()) {
                            UidResponse data = uidResponseBaseGsonResponse.getData();
                            if (data.getNowPage() < data.getTotalPage()) {
                                loadUidPage(data.getNowPage() + 1);
                            }
                        }

                    }
                });
        flowApiManager.addSubscription(uidPageSubscription);
    }

     /**
      * Called when the parent's loading ends. The list is redrawn only when hasItems reports that
      * posts were removed.
      */
     public void refreshAdapter() {
            if(hasItems()) {
                flowAdapter.notifyDataSetChanged();
           }
      }

    /**
     * Forwards to the parent's loadMore, but only when the parent fragment registered as a
     * PostListView in onAttach.
     */
    @Override
    public void cancel() {
        if (flowReportListener != null) {
            flowReportListener.loadMore();
        }
    }

    /**
     * A parent fragment that is a PostListView is stored and gets this fragment back as its
     * presenter listener. The message listener comes from the first of activity, context, then
     * parent fragment that implements MessageQueueListener. It has to be chosen here because
     * onCreate passes it to SentFlowNotifier.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof PostListView) {
            flowReportListener = (PostListView) parentFragment;
            flowReportListener.setPresenterListener(this);
        }

        if (getActivity() instanceof MessageQueueListener) {
            messageQueueListener = (MessageQueueListener) getActivity();
        }

        if (messageQueueListener == null && context instanceof MessageQueueListener) {
            messageQueueListener = (MessageQueueListener) context;
        }

        if (messageQueueListener == null && parentFragment instanceof MessageQueueListener) {
            messageQueueListener = (MessageQueueListener) parentFragment;
        }
    }

    /**
     * Arguments come from newInstance. The adapter and all bus observers are built here, before
     * any view exists, so early events and load results have an adapter to land in. flowApiManager
     * must be created before loadTopFlows, because that load registers its subscription with it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            uid = args.getString("UID");
            flowType = args.getInt("FLOW_TYPE", 0);
        }

        flowAdapter = new FlowPostAdapter(getContext());
        flowAdapter.setActivity(getActivity());
        flowAdapter.appendItems(pendingFlows);
        flowAdapter.setActionListener(this);
        flowAdapter.setItemClickListener(this);
        flowAdapter.setFailureListener(this);
        flowAdapter.setTextClickListener(this);

        // The header's initial visibility follows the parent's hasMore.
        if (flowReportListener != null) {
            flowAdapter.setHeaderVisible(flowReportListener.hasMore());
        }

        observeAddComment();
        observeOperateLike();
        observeReportFlow();
        observeDeleteFlow();
        observeSentFlow();
        observePreRefresh();

        // The notifier is started here and stopped in onDestroy, so its lifetime matches the
        // fragment's, not the view's.
        sentFlowNotifier = new SentFlowNotifier(getContext(), messageQueueListener);
        sentFlowNotifier.setFlowType(3);
        sentFlowNotifier.start();

        // Both receivers are registered here and unregistered in onDestroy. They can therefore
        // deliver while the view is destroyed, and their handlers touch the adapter, which lives
        // for the whole fragment.
        registerHomeFlowReceiver(true);

        addMomentReceiver = new AddMomentResultReceiver();
        getContext().registerReceiver(addMomentReceiver, new IntentFilter("flow.upload.ADD_MOMENT_RESULT"),
                android.content.Context.RECEIVER_NOT_EXPORTED);

        flowApiManager = new FlowApiManager();
        // The newest-first load, which may also start the service, is requested before the cached
        // rows are added. Both sources then feed the same adapter.
        loadTopFlows(true, true);
        loadCachedFlows();

        // Errors from this mutual-following request are logged, not shown to the user.
        mutualFollowSubscription = flowApiManager.getMutualFollowingList() //
                .compose(SchedulerTransformer.create())   //
                .subscribe(new DefaultSubscriber<BaseGsonResponse<List<String>>>() {
                    @Override
                    public void onNext(BaseGsonResponse<List<String>> listBaseResponse) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("debug_log", "MomentFragment,onError: ", e);
                    }
                });

        // The Handler is created on the main thread in onCreate, so message 1 stops the spinner
        // there. onDestroy removes pending messages with code 1 so none fire after teardown.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 1) {
                    stopRefreshing();
                }
            }
        };

        SubscriptionHub.getInstance().post("event_flow_hide_new_data", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Teardown mirrors onCreate: cancel requests, drop bus observers, stop the notifier,
     * unregister receivers. isDestroyed is set first so that dialog paths stop showing from then
     * on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        handler.removeMessages(1);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        flowApiManager.unsubscribeAll();

        if (mutualFollowSubscription != null) {
            mutualFollowSubscription.unsubscribe();
        }

        if (flowOperator != null) {
            flowOperator.unsubscribeAll();
        }

        unobserveOperateLike();
        unobserveAddComment();
        unobserveReportFlow();
        unobserveDeleteFlow();
        unobserveSentFlow();
        unobservePreRefresh();

        sentFlowNotifier.stop();

        getContext().unregisterReceiver(addMomentReceiver);
        registerHomeFlowReceiver(false);
    }

    @Override
    public void onError(String name) {
        ensureToaster();
        toaster.show(getString(R.string.network_time_out));
    }

    /**
     * Stores uid and flow type under the same keys that newInstance puts in the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("UID", uid);
        outState.putInt("FLOW_TYPE", flowType);
    }

    /**
     * Binds the views and wires scroll paging. When scrolling stops with at least 20 items and the
     * last visible row is within the final 6, more posts load. Example: with 30 items, a last
     * visible position of 24 or more triggers the load. Below 20 items, only the listener's
     * onLoadMore can trigger it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The callback decides whether the list can still scroll up, which controls when a pull
        // gesture starts a refresh instead of scrolling.
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeChildChecker());

        if (refreshState == 1) {
            swipeRefreshLayout.setRefreshing(true);
        }

        emptyView = view.findViewById(R.id.empty_view);

        recyclerView = (RecyclerView) view.findViewById(R.id.main_recycler);
        recyclerView.setLayoutManager(new TopSnappedLinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(flowAdapter);
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    int count = flowAdapter.getItemCount();
                    if (count >= 20) {
                        int lastVisible = getLastVisiblePosition();
                        if (lastVisible >= count - 6) {
                            loadMoreIfNeeded();
                        }
                    }
                }
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                loadMoreIfNeeded();
            }
        });
    }


    /**
     * nanoTime of the last mention-text tap. onCommentClick drops comment taps that come within 50
     * ms (50,000,000 ns) of it.
     */
    private long lastClickTime;

    /**
     * The tapped text is looked up as a user by a presenter that is created once. The result
     * returns through this fragment's UserInfoListener callbacks, such as onUserInfoLoaded.
     */
    @Override
    public void onTextClick(String text) {
        lastClickTime = System.nanoTime();
        if (flowReportPresenter == null) {
            flowReportPresenter = new UserInfoPresenter(this);
        }

        flowReportPresenter.loadUserInfo(text);
    }

    /**
     * The URLs are copied into a new list for the builder, and the preview opens at the tapped
     * index with deletion hidden. A null list opens nothing.
     */
    private void showImagePreview(List<String> imageUrls, int position) {
        if (imageUrls == null) {
            return;
        }
        cn.fenranix.library.image.preview.PhotoPreview.PhotoPreviewBuilder builder = cn.fenranix.library.image.preview.PhotoPreview.builder();
        builder.setCurrentItem(position);
        builder.setPhotos(new ArrayList<String>(imageUrls));
        builder.setShowDelete(false);
        builder.start(getActivity());
    }

    /**
     * Result of a report. Success shows a toast; failure is passed to onFlowReportFailed.
     */
    @Override
    public void onFinished(boolean success, String postId) {
        LogUtil.log("debug_log", "onFlowReportResult: ");
        if (success) {
            ensureToaster();
            toaster.show(getString(R.string.flow_report_flow_success));
        } else {
            onFlowReportFailed();
        }
    }

    @Override
    public void onStatusChanged(String name) {
        ensureToaster();
        toaster.show(getString(R.string.flow_user_errorToast));
    }

    /**
     * Shows either the empty view or the list, never both. It is called after each change that can
     * empty or fill the adapter.
     */
    private void setEmptyViewVisible(boolean isEmpty) {
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Remembers the row so that a later comment event can update it in place, then opens the post
     * through openPostComments.
     */
    @Override
    public void onViewMoreClick(View view, int position) {
        Log.d("MomentFragment", "onViewMoreCommentClick: ");
        selectedPosition = position;

        FlowPostAdapter.PostItem item = flowAdapter.getItem(position);
        openPostComments(item.post);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Called from DeleteConfirmListener once the user confirms. The presenter is created on first
     * use and shared with reportFlow, and onDestroy ends its subscriptions.
     */
    final void showPostPresenter(FlowPost flowPost) {
        if (flowOperator == null) {
            flowOperator = new PostActionPresenter(getContext(), this);
        }
        flowOperator.deletePost(flowPost.getId());
    }

    /**
     * Forwards the failure bar's retry to the parent's refresh, when a parent registered in
     * onAttach.
     */
    @Override
    public void retry() {
        if (flowReportListener != null) {
            flowReportListener.refresh();
        }

    }

    @Override
    public void onAvatarClick(View view, int position) {
        FlowPost flowPost = flowAdapter.getItem(position).post;
        startActivity(ViewProfileActivity.createUidIntent(getContext(), flowPost.getUid()));
    }

    /**
     * The action menu offers delete when the post's uid equals App.getUid(), and report otherwise.
     */
    @Override
    public void onOperateClick(View view, int position) {
        FlowPost flowPost = flowAdapter.getItem(position).post;
        if (isSelfPost(flowPost)) {
            showDeleteDialog(flowPost);
        } else {
            showReportDialog(flowPost);
        }
    }

    /**
     * removeById returns the removed item's index or -1. Only a post that was found gets the
     * removal animation and the empty-view check.
     */
    @Override
    public void onStateChanged(boolean success, String flowId) {
        if (success) {
            int index = flowAdapter.removeById(flowId);
            if (index != -1) {
                flowAdapter.notifyItemRemoved(index);
                setEmptyViewVisible(flowAdapter.getData().isEmpty());
            }
        } else {
            onDeleteFailed();
        }
    }

    /**
     * Taps within 50 ms of a mention tap are dropped. A subPosition inside the shown comment list
     * opens the detail at that comment. A tap past the end, or on a post with no comment list,
     * opens the detail with no target comment. Example: with 3 comments, subPosition 3 opens
     * without a target.
     */
    @Override
    public void onCommentClick(View view, int position, int subPosition) {
        if (System.nanoTime() - lastClickTime < 50000000L) {
            return;
        }

        selectedPosition = position;

        FlowPostAdapter.PostItem item = flowAdapter.getItem(position);

        FlowPost flowPost = item.post;

        if (flowPost.getComment() == null || flowPost.getComment().size() <= subPosition) {
            openPostDetail(flowPost, 2);
        } else {
            openPostDetailAt(flowPost, 2, subPosition);
        }
    }

    /**
     * Records the row for later comment updates and opens the detail with action 3.
     */
    @Override
    public void onCommentCountClick(View view, int position) {
        selectedPosition = position;

        FlowPostAdapter.PostItem item = flowAdapter.getItem(position);
        openPostDetail(item.post, 3);
    }

    @Override
    public void onItemAction(View view, int position, Object action) {

    }

    /**
     * Records the row and opens the detail with action 1.
     */
    @Override
    public void onLikeImageClick(View view, int position, int type) {
        selectedPosition = position;
        FlowPostAdapter.PostItem item = flowAdapter.getItem(position);
        openPostDetail(item.post, 1);
    }

    /**
     * Toggles the like: isLike 0 sends a like, any other value sends an unlike. selectedPosition
     * is not changed here; the tapped position is captured for the result instead.
     */
    @Override
    public void onLikeCountClick(View view, int position) {
        FlowPostAdapter.PostItem item = flowAdapter.getItem(position);
        FlowPost flowPost = item.post;

        if (flowPost.getIsLike() == 0) {
            likeMoment(flowPost.getId(), position);
        } else {
            dislikeMoment(flowPost.getId(), position);
        }
    }

    /**
     * Shows the adapter header while the parent loads. When loading ends, refreshAdapter runs.
     */
    @Override
    public void onLoading(boolean loading) {
        this.headerVisible = loading;
        setAdapterLoadingState(headerVisible);
        if (!loading) {
            refreshAdapter();
        }
    }

    /**
     * Posts event_flow_hide_new_data, then refreshes. For flowType 1 the mutual-following list is
     * fetched first, and refreshFlows runs on both success and error, so the pull-down always goes
     * ahead. For other types, a stale following list also starts the uid page walk beside the
     * refresh.
     */
    @Override
    public void onRefresh() {
        SubscriptionHub.getInstance().post("event_flow_hide_new_data", false);
        if (flowType == 1) {
             mutualFollowingSubscription = flowApiManager.getMutualFollowingList()
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<BaseGsonResponse<List<String>>>() {
                        @Override
                        public void onNext(BaseGsonResponse<List<String>> listBaseResponse) {
                            refreshFlows();
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.log("debug_log", "MomentFragment,onRefresh: getMutualFollowingList",e);
                            refreshFlows();
                        }
                    });
            flowApiManager.addSubscription(mutualFollowingSubscription);
        } else {
            if(FlowTimePrefs.isFollowingListStale()) {
                loadUidPage(1);
            }
            refreshFlows();
        }
    }

    /**
     * Mode-1 server request of type "2" from the newest shown post; it clears pull-down bit 1.
     * doOnTerminate starts the load service whether the request completes or fails, and the
     * service's broadcast later clears bit 2. An empty reply clears every adapter item; a
     * non-empty reply only clears the bit.
     */
    private void loadFirstPageDown(String id, String time) {
        //每一次下拉刷新，都从服务端获取最新的数据
        final String momentId = id;
        final String momentTime = time;

        firstPageSubscription = flowApiManager.getAllMoments(id, time, "2")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        startLoadDataService(momentId, momentTime);
                    }
                })
                .subscribe(new DefaultSubscriber<BaseGsonResponse<List<FlowPost>>>() {
                    @Override
                    public void onNext(BaseGsonResponse<List<FlowPost>> response) {
                        LogUtil.log("debug_log", "pull down loadFirstPageDataDown onNext: ");
                        clearPullDownMask(1);
                        if (response.getData().isEmpty()) {
                            // If the broadcast and the local step have already reported, this is
                            // the last bit, and the spinner stops here.
                            if (pullMode == 1 && isPullDownIdle()) {
                                stopRefreshing();
                            }
                            flowAdapter.clearItems();
                            flowAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            LogUtil.log("debug_log", "MomentFragment,pull down loadFirstPageDataDown onError: ", e);
                            clearPullDownMask(1);
                            if (pullMode == 1 && isPullDownIdle()) {
                                stopRefreshing();
                            }
                        } catch (Exception ee) {
                            LogUtil.log("debug_log", "MomentFragment,pull down loadFirstPageDataDown onError:2 ", ee);
                        }

                    }
                });

        flowApiManager.addSubscription(firstPageSubscription);
    }

    /**
     * 通过HomeFLowLoadDataService获取朋友圈
     */
    private void loadFlowsFromService(String id, String time) {
        //将获取最新朋友圈的操作放到service中去执行
        if (HomeFLowLoadDataService.canStartBackgroundService()) {
            // When canStartBackgroundService returns false, this method starts nothing.
            Intent intent = HomeFLowLoadDataService.createHomeFlowIntent(getContext(), id, time, buildArguments());
            getContext().startService(intent);
        }
    }

    /**
     * Unlike loadFlowsPageFromService, this starts the service without checking
     * canStartBackgroundService, and passes false for the service's option flag.
     */
    private void startLoadDataService(String id, String time) {
        Intent intent = HomeFLowLoadDataService.createHomeFlowIntentWithOptions(getContext(), id, time, false, buildArguments());
        getContext().startService(intent);
    }

    /**
     * Factory method. uid and flow type go into the arguments bundle, which Android keeps across
     * fragment recreation, and onCreate reads them back from there.
     */
    public static MomentFragment newInstance(String uid, int flowType) {
        Bundle bundle = new Bundle();
        bundle.putString("UID", uid);
        bundle.putInt("FLOW_TYPE", flowType);
        MomentFragment fragment = new MomentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Skipped once the fragment is destroyed or its activity is dead. The single menu entry leads
     * to ReportFlowClickListener.
     */
    private void showReportDialog(FlowPost flowPost) {
        if (!isDestroyed && !ActivityUtil.isActivityDead(getActivity())) {
            String[] array = {getString(R.string.flow_report_dialog_title)};
            DialogUtil.showChoiceDialog(getActivity(), null, array, new ReportFlowClickListener(this, flowPost));
        }
    }

    /**
     * Same guard as showReportDialog. The single Delete entry leads to DeleteFlowClickListener,
     * which opens a confirmation dialog.
     */
    private void showDeleteDialog(FlowPost flowPost) {
        if (!isDestroyed && !ActivityUtil.isActivityDead(getActivity())) {
            String[] array = {getString(R.string.delete)};
            DialogUtil.showChoiceDialog(getActivity(), null, array, new DeleteFlowClickListener(this, flowPost));
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a post with no uid counts as the user's own
     * when App.getUid() is also null.
     */
    private boolean isSelfPost(FlowPost flowPost) {
        return TextUtils.equals(flowPost.getUid(), App.getUid());
    }

    private void openPostComments(FlowPost flowPost) {
        openPostDetail(flowPost, 2);
    }

    /**
     * Thin wrapper that forwards to loadMoreFlowsAt through loadNewerFlows, with hitPath -1 and no
     * row index.
     */
    private void loadNewerFlowsPage(String momentId,
                                    String time,
                                    boolean preferCached,
                                    boolean startService,
                                    boolean cached) {
        loadNewerFlows(-1, momentId, time, preferCached, startService, cached);
    }

    /**
     * The three flags fill requestFlowPage's startService, cached and numNotZero parameters, in
     * that order, and load is always false.
     */
    private void loadFlowsPage(String momentId,
                               String time,
                               boolean preferCached,
                               boolean startService,
                               boolean cached) {
        requestFlowPage(momentId, time, preferCached, startService, cached, false);
    }

    /**
     * 返回两个朋友圈中时间较新的那一个
     *
     * @param flowPostTable 从数据库中拿出来的朋友圈
     * @param postItem  从adapter中找到的最新的朋友圈
     * @return
     */
    private FlowPostTable pickLatest(FlowPostTable flowPostTable, FlowPostTable postItem) {
        // A missing row or an unparsable time counts as 0. Ties go to the second argument, so two
        // nulls return null. Example: a database time of 1500 against an adapter time of 1700
        // returns the adapter row; a database time of 1500 with no adapter row returns the
        // database row.
        long a = 0;
        long b = 0;
        if (flowPostTable != null) {
            try {
                a = Long.valueOf(flowPostTable.getTime());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (postItem != null) {
            try {
                b = Long.valueOf(postItem.getTime());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return a > b ? flowPostTable : postItem;
    }

    /**
     * Receives upload results. For result 1 and result -1 the post with the payload id is removed;
     * for 1 the FlowPost extra is then added in its place. Other results are ignored.
     */
    public class AddMomentResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int result = intent.getIntExtra("result", 0);
            if (result == 1) {
                String flowPostId = intent.getStringExtra("payload");
                FlowPost flowPost = (FlowPost) intent.getSerializableExtra("flowPost");
                refreshLocalFlow(flowPostId, flowPost);
            } else if (result == -1) {
                String flowPostId = intent.getStringExtra("payload");
                refreshLocalFlow(flowPostId, null);
            }
        }
    }

    /**
     * The empty Observable serves only to switch to the main thread: it completes at once, so
     * doOnTerminate runs the adapter edit there. A replacement triggers a full redraw; a plain
     * removal animates only if the id was found. Exceptions are logged so the receiver does not
     * crash.
     */
    private void refreshLocalFlow(final String flowPostId, final FlowPost flowPost) {
        rx.Observable.empty() //
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()) //
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        try {
                            int index = flowAdapter.removeById(flowPostId);
                            if (flowPost != null) {
                                flowAdapter.addPost(flowPost);
                                flowAdapter.notifyDataSetChanged();
                            } else if (index != -1) {
                                flowAdapter.notifyItemRemoved(index);
                            }
                        } catch (Exception e) {
                            LogUtil.log("debug_log", "MomentFragment,refreshLocalFlow: ",e);
                        }
                    }
                }) //
                .subscribe(new EmptySubscriber());
    }

    /**
     * Changes each event in place, so later stages see the filled fields. likes is replaced only
     * when the like query (limit argument 10) returns rows. totalLikeNum is copied only when the
     * post row exists; otherwise it keeps its earlier value, which is -1 for events built by
     * likeMoment and dislikeMoment.
     */
    private rx.Observable<OperateLike> bindLikeSideEffects(rx.Observable<OperateLike> observable) {
        return observable.doOnNext(new rx.functions.Action1<OperateLike>() {
            @Override
            public void call(OperateLike operateLike) {
                FlowDbHelper dbHelper = FlowDbHelper.getInstance(getContext());
                try {
                    Dao<PostLikeTable, String> postLikeDao = dbHelper.getPostLikeDao();
                    List<PostLikeTable> likeTables = new PostLikeDao(postLikeDao)
                            .queryLikes(operateLike.momentId, null, false, true, 10L, true);
                    if (likeTables != null && !likeTables.isEmpty()) {
                        List<PostLike> likes = new ArrayList<>(likeTables.size());
                        for (PostLikeTable likeTable : likeTables) {
                            likes.add(likeTable.toPostLike());
                        }
                        operateLike.likes = likes;
                    }
                    FlowPostTable flowPostTable = dbHelper.getPostDao()
                            .queryForId(operateLike.momentId);
                    if (flowPostTable != null) {
                        operateLike.totalLikeNum = flowPostTable.getTotalLike();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Applies the filled-in event to the tapped row. The row is checked against the post id in
     * applyLikeChange, so a shifted list is not patched at the wrong row.
     */
    private Subscription bindLikeResult(rx.Observable<OperateLike> observable, final int position) {
        return observable.compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<OperateLike>() {
                    @Override
                    public void onNext(OperateLike operateLike) {
                        applyLikeChange(position, operateLike);
                    }
                });
    }

    /**
     * 请求朋友圈分页数据
     */
    private void requestFlowPage(String momentId, String time,
                                 boolean startService, boolean cached,
                                 boolean numNotZero, boolean load) {

        // Loads a page of type "1" through the repository and replaces the adapter's items with
        // refreshItems. A non-empty page can chain further work: load starts the service,
        // otherwise numNotZero probes the server for newer posts. An empty page with cached set
        // falls back to loadLocalThenFetch, and loadingMore and the spinner stay on until that
        // method finishes.
        loadingMore = true;
        //根据类型采用不同的数据请求接口
        rx.Observable<BaseGsonResponse<List<FlowPost>>> netApi = null;
        if (flowType == 0) {
            netApi = FlowPostRepository.loadHomeFlowPosts(getContext(), momentId, time, "1", startService);
        } else {
            netApi = FlowPostRepository.loadConnectionFlowPosts(getContext(), momentId, time, "1", startService);
        }
        pageSubscription = netApi
                .map(new Func1<BaseGsonResponse<List<FlowPost>>, List<FlowPostAdapter.PostItem>>() {
                    @Override
                    public List<FlowPostAdapter.PostItem> call(BaseGsonResponse<List<FlowPost>> listBaseGsonResponse) {
                        // A failed response becomes an empty list, so it takes the same path as a
                        // reply with no data.
                        if (listBaseGsonResponse.isSuccess()) {
                            //包装成PostItem
                            return flowAdapter.toPostItems(listBaseGsonResponse.getData());
                        }
                        return Collections.emptyList();
                    }
                }) //
                .compose(SchedulerTransformer.create()) //
                .subscribe(new DefaultSubscriber<List<FlowPostAdapter.PostItem>>() {
                    @Override
                    public void onNext(List<FlowPostAdapter.PostItem> postItems) {
                        if (!postItems.isEmpty()) {
                            stopRefreshing();
                            loadingMore = false;
                            flowAdapter.refreshItems(postItems);
                            flowAdapter.notifyDataSetChanged();

                            setEmptyViewVisible(flowAdapter.getData().isEmpty());

                            if (load) {
                                startLoadDataService(momentId, time);
                            } else if (numNotZero) {
                                loadNewerFlowsFromRepo(momentId, time, "1");
                            }
                        } else {
                            if (cached) {
                                setEmptyViewVisible(flowAdapter.getData().isEmpty());
                                loadLocalThenFetch();
                            } else {
                                loadingMore = false;
                                stopRefreshing();

                                setEmptyViewVisible(flowAdapter.getData().isEmpty());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("debug_log", "MomentFragment,onError: ",e);
                        loadingMore = false;
                        stopRefreshing();

                        setEmptyViewVisible(flowAdapter.getData().isEmpty());
                    }
                });

        flowApiManager.addSubscription(pageSubscription);
    }

    /**
     * 从服务端获取朋友圈，有数据时再从本地仓库加载
     *
     * @param momentId
     * @param time
     * @param type 1 代表最新 2 代表历史
     */
    private void loadNewerFlowsFromRepo(final String momentId,
                                        final String time,
                                        final String type) {
        // Probes the server from the anchor. If any posts come back, it reloads through the
        // repository: type "2" reloads with hitPath 1, which prunes by time before replacing, and
        // other types reload the first page. onNext runs on the computation scheduler. Neither
        // reload uses flags that call back into this method, so it cannot loop.
        newDataSubscription = flowApiManager.getAllMoments(momentId, time, type)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.computation())
                .subscribe(new DefaultSubscriber<BaseGsonResponse<List<FlowPost>>>() {
                    @Override
                    public void onNext(BaseGsonResponse<List<FlowPost>> listBaseGsonResponse) {
                        //如果拿到最新的数据，并且有数据的话，则重新加载列表
                        if (!listBaseGsonResponse.getData().isEmpty()) {
                            if ("2".equals(type)) {
                                loadNewerFlows(1, momentId, time, true, false, false);
                            } else {
                                loadFlowsPage(momentId, time, true, false, false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("debug_log", "MomentFragment,onError: ",e);
                    }
                });

        flowApiManager.addSubscription(newDataSubscription);
    }

    /**
     * Wrapper that passes no row index (-1).
     */
    private void loadNewerFlows(int hitPath,
                                String momentId,
                                String time,
                                boolean preferCached,
                                boolean startService,
                                boolean cached) {
        loadMoreFlowsAt(hitPath, momentId, time, preferCached, startService, cached, -1);
    }

    /**
     * Wrapper that keeps hitPath at -1 but passes a row index, from which loadMoreFlowsAt calls
     * removeFrom before replacing.
     */
    private void loadFlowsPageAt(String momentId,
                                 String time,
                                 boolean preferCached,
                                 boolean startService,
                                 boolean cached,
                                 int hint) {
        loadMoreFlowsAt(-1, momentId, time, preferCached, startService, cached, hint);
    }

    /**
     * Core repository page load of type "2". The repository gets a null id, so only time anchors
     * the page; momentId is used only for the follow-up server probe. Non-empty result: optional
     * removals, then replaceItems, a redraw, and a probe if necessary is set. Empty result:
     * loadMoreFromServer when startService is set, otherwise loading simply ends.
     */
    private void loadMoreFlowsAt(int hitPath,
                                 String momentId,
                                 String time,
                                 boolean preferCached,
                                 boolean startService,
                                 final boolean necessary,
                                 final int position) {
        loadingMore = true;
        //根据类型采用不同的数据请求接口
        rx.Observable<BaseGsonResponse<List<FlowPost>>> api = null;
        if (flowType == 0) {
            api = FlowPostRepository.loadHomeFlowPosts(getContext(), null, time, "2", preferCached);
        } else {
            api = FlowPostRepository.loadConnectionFlowPosts(getContext(), null, time, "2", preferCached);
        }

        loadMoreSubscription = api //
                .map(new Func1<BaseGsonResponse<List<FlowPost>>, List<FlowPostAdapter.PostItem>>() {
                    @Override
                    public List<FlowPostAdapter.PostItem> call(BaseGsonResponse<List<FlowPost>> listBaseGsonResponse) {
                        if (listBaseGsonResponse.isSuccess()) {
                            return flowAdapter.toPostItems(listBaseGsonResponse.getData());
                        }
                        return Collections.emptyList();
                    }
                }) //
                .compose(SchedulerTransformer.create()) //
                .subscribe(new DefaultSubscriber<List<FlowPostAdapter.PostItem>>() {
                    @Override
                    public void onNext(List<FlowPostAdapter.PostItem> postItems) {
                        LogUtil.log("debug_log", "pull down loadMoreFromRepository: onNext: " +
                                pullMode + ", " + isPullDownIdle());
                        // Checked on every reply, including an empty one. Whichever of this reply
                        // and loadFirstPageDown finds the mask at zero stops the spinner, and only
                        // this path resets pullMode to 0.
                        if (pullMode == 1 && isPullDownIdle()) {
                            pullMode = 0;
                            //刷新任务完成，关闭刷新指示器
                            stopRefreshing();
                        } else if (pullMode == 3 && isPullFetchIdle()) {
                            pullMode = 0;
                            //刷新任务完成，关闭刷新指示器
                            stopRefreshing();
                        }

                        if (!postItems.isEmpty()) {
                            loadingMore = false;
                            if (position >= 0) {
                                //移除相应的条目
                                flowAdapter.removeFrom(position);
                            }

                            // hitPath 1 comes only from loadNewerFlowsFromRepo. The adapter is
                            // pruned by the anchor time before the new items replace the old ones.
                            if (hitPath == 1) {
                                flowAdapter.removeOlderThan(time, true);
                            }

                            flowAdapter.replaceItems(postItems);
                            flowAdapter.notifyDataSetChanged();

                            setEmptyViewVisible(flowAdapter.getData().isEmpty());

                            if (necessary) {
                                loadNewerFlowsFromRepo(momentId, time, "2");
                            }

                        } else {
                            // The repository had nothing. Scroll paging, where startService is
                            // true, asks the server directly; other callers just stop.
                            if (startService) {
                                loadMoreFromServer();
                            } else {
                                loadingMore = false;
                                setEmptyViewVisible(flowAdapter.getData().isEmpty());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("debug_log", "pull down loadMoreFromRepository:,onError: ",e);
                        if (pullMode == 1 && isPullDownIdle()) {
                            pullMode = 0;
                            //刷新任务完成，关闭刷新指示器
                            stopRefreshing();
                        } else if (pullMode == 3 && isPullFetchIdle()) {
                            pullMode = 0;
                            //刷新任务完成，关闭刷新指示器
                            stopRefreshing();
                        }

                        loadingMore = false;
                        setEmptyViewVisible(flowAdapter.getData().isEmpty());
                    }
                });

        flowApiManager.addSubscription(loadMoreSubscription);
    }

    /**
     * 刷新最新的朋友圈
     *
     * 取adapter和数据库中较新的一条朋友圈，以它为起点加载；都没有时交给service获取
     */
    private void loadTopFlows(boolean isActive, boolean localLoad) {
        // With an anchor, the page loads from the repository immediately, and when isActive is set
        // the service is also started from the same anchor. localLoad becomes loadMoreFlowsAt's
        // necessary flag, which adds a server probe when the page is non-empty.
        FlowPostAdapter.PostItem postItem = flowAdapter.findFirstNormalItem();
        FlowPostTable dbFlow = FlowRepository.getLatestFlowPost(getContext());
        FlowPostTable adapterFlow = FlowPostTable.fromFlowPost(postItem == null ? null : postItem.post);

        if ((dbFlow = pickLatest(dbFlow, adapterFlow)) == null) {
            //获取全部的时候，这几个参数全部设置为空白
            loadFlowsFromService("", "");
        } else {
            final String time = dbFlow.getTime();
            final String momentId = dbFlow.getId();
            loadNewerFlowsPage(momentId, time, true, false, localLoad);
            if (isActive) {
                loadFlowsFromService(momentId, time);
            }
        }
    }

    /**
     * Public entry for adding a post. It redraws and scrolls, using the same under-8 rule as
     * scrollToTopIfNeeded, only when addPost reports the post was added. It must run after
     * onViewCreated, because recyclerView is read without a null check.
     */
    public void addFlowAtTop(FlowPost flowPost) {
        if (flowAdapter == null) {
            return;
        }

        if (flowAdapter.addPost(flowPost)) {
            flowAdapter.notifyDataSetChanged();

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int top = layoutManager.findFirstVisibleItemPosition();
            if (top != RecyclerView.NO_POSITION && top < 8) {
                recyclerView.smoothScrollToPosition(0);
            } else if (top != RecyclerView.NO_POSITION) {
                recyclerView.scrollToPosition(0);
            }

            setEmptyViewVisible(false);
        }
    }

    /**
     * After a successful like, builds an OperateLike of type 1 with totalLikeNum -1 until the
     * database lookup fills it. The event goes through the same database step as bus events and is
     * applied to the tapped position. Errors are only logged.
     */
    private void likeMoment(final String momentId, final int position) {
        rx.Observable<BaseGsonResponse<String>> api = flowApiManager.likeMoment(momentId);
        likeSubscription = api //
                .compose(SchedulerTransformer.create()) //
                .subscribe(new DefaultSubscriber<BaseGsonResponse<String>>() {
                    @Override
                    public void onNext(BaseGsonResponse<String> stringBaseResponse) {
                        /* did like = true */
                        if (stringBaseResponse.isSuccess()) {
                            OperateLike operateLike = new OperateLike();
                            operateLike.type = 1;
                            operateLike.momentId = momentId;
                            operateLike.totalLikeNum = -1;

                            rx.Observable ob = rx.Observable.just(operateLike);
                            bindLikeResult(bindLikeSideEffects(ob), position);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("debug_log", "MomentFragment,likeThePost onError: ", e);
                    }
                });

        flowApiManager.addSubscription(likeSubscription);
    }

    /**
     * Same as likeMoment, with type 2. There is no onError override here, so failures go to
     * DefaultSubscriber's own onError.
     */
    private void dislikeMoment(final String momentId, final int position) {
        rx.Observable<BaseGsonResponse<String>> api = flowApiManager.dislikeMoment(momentId);
        dislikeSubscription = api //
                .compose(SchedulerTransformer.create()) //
                .subscribe(new DefaultSubscriber<BaseGsonResponse<String>>() {
                    @Override
                    public void onNext(BaseGsonResponse<String> stringBaseResponse) {
                        /* did like = false */
                        if (stringBaseResponse.isSuccess()) {
                            OperateLike operateLike = new OperateLike();
                            operateLike.type = 2;
                            operateLike.momentId = momentId;
                            operateLike.totalLikeNum = -1;

                            rx.Observable ob = rx.Observable.just(operateLike);
                            bindLikeResult(bindLikeSideEffects(ob), position);
                        }
                    }
                });

        flowApiManager.addSubscription(dislikeSubscription);
    }

    /**
     * A position past the end, such as a stale selectedPosition, leaves the adapter to find the
     * post itself. Otherwise the row is redrawn only when its id matches and either the like state
     * would flip or the total differs. Example: isLike 1 with type 2 redraws; isLike 1 with type 1
     * redraws only if the counts differ.
     */
    private void applyLikeChange(int position, OperateLike operateLike) {
        if (position >= flowAdapter.getItemCount()) {
            flowAdapter.applyLikeChange(operateLike);
            return;
        }

        FlowPostAdapter.PostItem postItem = flowAdapter.getItem(position);
        if (postItem != null && TextUtils.equals(postItem.post.getId(), operateLike.momentId)) {
            //根据是是否已点赞，对应上操作
            if ((postItem.post.getIsLike() == 1 && operateLike.type == 2)
                    || (postItem.post.getIsLike() != 1 && (operateLike.type == 1))) {
                flowAdapter.notifyItemChanged(position, operateLike);
            } else if (postItem.post.getTotalLike() != operateLike.totalLikeNum) {
                flowAdapter.notifyItemChanged(position, operateLike);
            }
        }
    }


    private void openPostDetail(FlowPost post, int action) {
        openPostDetailAt(post, action, -1);
    }

    /**
     * commentIndex -1 means there is no comment to jump to. Any other value is put on the intent
     * for the detail screen.
     */
    private void openPostDetailAt(FlowPost post, int action, int commentIndex) {
        Intent intent = PostDetailActivity.createIntent(getActivity(), action, post);
        if (commentIndex != -1) {
            PostDetailActivity.putCommentIndex(intent, commentIndex);
        }
        startActivity(intent);
    }

    private void onDeleteFailed() {
    }

    private void onFlowReportFailed() {
    }

    /**
     * Called from ReportReasonClickListener with the chosen reason text, which is empty for an
     * out-of-range pick. It shares the presenter, created on first use, with the delete path.
     */
    void reportFlow(FlowPost flowPost, String loadReason) {
        if (flowOperator == null) {
            flowOperator = new PostActionPresenter(getContext(), this);
        }
        flowOperator.reportPost(flowPost, loadReason);
    }

    /**
     * Opens the preview from the item's getLikeImageUrls list at the tapped index. A null item
     * does nothing.
     */
    @Override
    public void onImageClick(View v, int position, int index) {
        FlowPostAdapter.PostItem postItem = flowAdapter.getItem(position);
        if (postItem != null) {
            showImagePreview(postItem.getLikeImageUrls(), index);
        }
    }

    /**
     * Opens the profile screen for the user looked up from a tapped mention.
     */
    @Override
    public void onUserInfoLoaded(String name, UserInfoBean userInfoBean) {

        startActivity(ViewProfileActivity.createUserInfoIntent(getContext(), userInfoBean));
    }

    /**
     * Protected so that a subclass can supply another layout. That layout must still contain
     * swipe_refresh, empty_view and main_recycler, which onViewCreated looks up.
     */
    protected int getLayoutId() {
        return R.layout.fragment_moment;
    }


    /**
     * Chosen in onAttach. It stays null when none of the activity, context or parent implements
     * the listener.
     */
    private MessageQueueListener messageQueueListener;
    private SentFlowNotifier sentFlowNotifier;

    /**
     * Runs when the load service broadcasts its result. It clears the service bit for the current
     * mode, reloads the page from the newest database row with row index 0, and moves the read
     * mark to that row's time. It does this even in mode 0, when no pull-down is pending. With no
     * database row, the list is cleared, and the spinner stops if the mask is idle.
     */
    private class PullDownReceiver extends FlowEventReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.log("debug_log", "pull down onReceive: ");
            if (pullMode == 1) {
                clearPullDownMask(2);
            } else if (pullMode == 3) {
                clearPullFetchMask(1);
            }

            FlowPostTable postItem = FlowRepository.getLatestFlowPost(getContext());
            if (postItem != null) {
                if (flowType == 1) {
                    loadFlowsPageAt(postItem.getId(), postItem.getTime(), true, false, false, 0);
                } else {
                    loadFlowsPageAt(postItem.getId(), postItem.getTime(), true, false, false, 0);
                }
                //有数据，得到最新的
                try {
                    //保存已读的最大时间
                    String uid = PrefsUtil.getString(App.getAppContext(), "uid");
                    PrefsUtil.putLong(App.getAppContext(), "flow_last_read_time_" + uid, Long.parseLong(postItem.getTime()));

                } catch (Exception e) {
                    LogUtil.log("debug_log", "DataReceiver,onReceive: ",e);
                }
            } else {
                if (pullMode == 1 && isPullDownIdle()) {
                    stopRefreshing();
                } else if (pullMode == 3 && isPullFetchIdle()) {
                    stopRefreshing();
                }
                flowAdapter.clearItems();
                flowAdapter.notifyDataSetChanged();

                setEmptyViewVisible(flowAdapter.getData().isEmpty());
            }
        }
    }


}
