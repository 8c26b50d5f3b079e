/*
 * Shows the comments of one flow post in a paged list and lets the user act on them. On creation
 * it reads up to 20 cached comments from the local ORMLite database on a background scheduler and
 * shows them. When that read ends, with or without an error, it fetches the first page from the
 * server, which replaces the cached rows, and later scroll pages are appended until the server
 * reports its last page. Long-pressing a comment opens a menu that leads to delete or report
 * dialogs. Comment counts go to the host activity through FragmentCallback and to other screens
 * through a SubscriptionHub "add_comment" event.
 */
package com.obvolio.radar.tv.flow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ReportResponseInfo;
import com.obvolio.radar.tv.flow.adapter.CommentAdapter;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.bean.ListCommentResponse;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.bus.AddComment;
import com.obvolio.radar.tv.flow.cache.FlowDbHelper;
import com.obvolio.radar.tv.flow.cache.dao.CommentDao;
import com.obvolio.radar.tv.flow.callback.FragmentCallback;
import com.obvolio.radar.tv.flow.callback.ItemCallback;
import com.obvolio.radar.tv.flow.callback.TextCallback;
import com.obvolio.radar.tv.flow.database.table.CommentTable;
import com.obvolio.radar.tv.flow.database.table.FlowPostTable;
import com.obvolio.radar.tv.flow.mention.UserInfoPresenter;
import com.obvolio.radar.tv.flow.hashtag.UserInfoListener;
import com.obvolio.radar.tv.m.follow.MessageQueueListener;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.callback2.ReportCallback;
import com.obvolio.radar.tv.service.room.net.callback.ReportResponseCallback;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.EmptySubscriber;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;

public class FlowCommentFragment extends FlowListFragment implements CommentAdapter.CommentActionListener,
        TextCallback,
        UserInfoListener {

    /**
     * Created lazily by createAdapter, so appendComments, setComments and createAdapter itself can
     * all be the first caller; every later call reuses this one instance.
     */
    private CommentAdapter adapter;
    /**
     * Kept so onDestroy can dismiss the dialog if it is still showing when the fragment is
     * destroyed.
     */
    private Dialog reportDialog;

    /**
     * Uid of the flow's owner, read from the "UID" argument; the adapter gets it as the current
     * uid, and onItemLongClick compares it with the logged-in user.
     */
    private String ownerUid;

    private String flowType;

    /**
     * Id of the flow post, read from the "FLOW_ID" argument; when empty, fetchComments sends no
     * request.
     */
    private String flowId;

    /**
     * Set in onAttach only when the host activity implements FragmentCallback, so every use checks
     * it for null first.
     */
    private FragmentCallback commentCountListener;

    private OnUserClickListener userClickListener;
    private MessageQueueListener toastView;
    private FlowApiManager apiManager;
    /**
     * Holds only the most recent page returned by the server, not the whole list the adapter
     * shows.
     */
    private List<Comment> comments;
    private UserInfoPresenter userInfoPresenter;
    private Dialog deleteDialog;

    /**
     * Set in doOnTerminate of the first-page request, so it becomes true after success or failure;
     * loadMore sends nothing until then.
     */
    private boolean hasLoaded;
    private boolean endReached;
    /**
     * Total comment count from the latest first-page response, sent to commentCountListener.
     */
    private int totalCount;

    /**
     * Last page number confirmed by the server; loadMore asks for page + 1, so after the first
     * page (1) the next request is for "2".
     */
    private int page = 1;

    /**
     * Adds a page at the end of the list; a null or empty page is ignored, so an empty last page
     * does not trigger a redraw.
     */
    private void appendComments(List<Comment> comments) {
        if (comments == null || comments.isEmpty()) {
            return;
        }
        if (adapter == null) {
            createAdapter();
        }
        adapter.addComments(comments);
        adapter.notifyDataSetChanged();
        updateBackground();
    }

    /**
     * Replaces the whole list, used both for the cached rows and for the first server page, which
     * therefore overwrites the cached ones.
     */
    private void setComments(List<Comment> comments) {
        if (adapter == null) {
            createAdapter();
        }
        adapter.setComments(comments);
        adapter.notifyDataSetChanged();
        updateBackground();
    }

    private void initDataSource() {
        // Cache-first load: the database read runs under SchedulerTransformer, and doOnTerminate
        // chains the network fetch, so the server is asked whether the read succeeded or failed.
        Subscription subscription = Observable
                .create(new Observable.OnSubscribe<List<Comment>>() {
                    @Override
                    public void call(Subscriber<? super List<Comment>> subscriber) {
                        // The helper is closed in the finally block whatever the query result, so
                        // each read opens and releases it once.
                        FlowDbHelper dbHelper = FlowDbHelper.getInstance(getContext());
                        try {
                            Dao<CommentTable, String> commentDao = dbHelper.getCommentDao();
                            CommentDao dao = new CommentDao(commentDao);
                            // Asks the DAO for comments of this flow with a limit of 20; the
                            // meaning of the other positional arguments lies in CommentDao.
                            List<Comment> savedComments = dao.queryComments(
                                    flowId,
                                    null,
                                    true,
                                    false,
                                    20L,
                                    true);

                            // With no cached rows the stream completes here; the calls below still
                            // run, but the helpers check isUnsubscribed before emitting.
                            if (savedComments == null || savedComments.isEmpty()) {
                                notifyCompleted(subscriber);
                            }

                            notifyNext(subscriber, savedComments);

                            notifyCompleted(subscriber);
                        } catch (SQLException e) {
                            LogUtil.debug("debug_log",
                                    "FlowCommentFragment,initDataSource: ",
                                    e);
                            // On a database error the error is forwarded; doOnTerminate still
                            // fires, so the network fetch runs anyway.
                            notifyError(subscriber, e);
                        } finally {
                            dbHelper.close();
                        }
                    }

                    // Each notify helper checks isUnsubscribed first, so nothing is sent to a
                    // subscriber that unsubscribed, for example after onDestroy.
                    private void notifyCompleted(Subscriber<? super List<Comment>> subscriber) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                        }
                    }

                    private void notifyError(Subscriber<? super List<Comment>> subscriber, Throwable e) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(e);
                        }
                    }

                    private void notifyNext(Subscriber<? super List<Comment>> subscriber, List<Comment> data) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(data);
                        }
                    }
                })
                .compose(SchedulerTransformer.<List<Comment>>create())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        fetchComments();
                    }
                })
                .subscribe(new DefaultSubscriber<List<Comment>>() {
                    @Override
                    public void onNext(List<Comment> data) {
                        setComments(data);
                    }
                });
        // Registered with apiManager so onDestroy can cancel it through unsubscribeAll.
        apiManager.addSubscription(subscription);

    }

    /**
     * Loads the page held in page (1 at first) and, on success, resets paging state, counts and
     * the list from the response.
     */
    private void fetchComments() {
        if (!TextUtils.isEmpty(flowId)) {
            Subscription subscriber = apiManager
                    .getCommentList(flowId, String.valueOf(page))
                    .compose(SchedulerTransformer.<BaseGsonResponse<ListCommentResponse>>create())
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            hasLoaded = true;
                        }
                    })
                    .subscribe(new DefaultSubscriber<BaseGsonResponse<ListCommentResponse>>() {
                        @Override
                        public void onNext(BaseGsonResponse<ListCommentResponse> response) {
                            if (response.isSuccess()) {
                                ListCommentResponse commentResponse = response.getData();
                                // The server's own page number replaces the local one, so loadMore
                                // continues from what the server actually returned.
                                page = commentResponse.getNowPage();
                                totalCount = commentResponse.getTotalNum();
                                if (commentCountListener != null) {
                                    commentCountListener.onFragmentAction(FlowCommentFragment.this, totalCount);
                                }
                                // The first page replaces everything shown, including any cached
                                // rows from initDataSource or earlier appended pages.
                                comments = commentResponse.getComments();
                                setComments(comments);

                                // Tells other screens this flow's total comment count, keyed by
                                // the flow id.
                                AddComment busData = new AddComment();
                                busData.momentId = flowId;
                                busData.totalCommentNum = commentResponse.getTotalNum();
                                SubscriptionHub.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.add_comment", busData);
                            }
                        }
                    });
            apiManager.addSubscription(subscriber);
        }
    }

    /**
     * White when the adapter has no comments, light grey otherwise; adapter must already exist,
     * which the list-changing paths make sure of.
     */
    private void updateBackground() {
        if (adapter.getCommentCount() == 0) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            recyclerView.setBackgroundColor(Color.parseColor("#EFEFEF"));
        }
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Requests only after the first fetch has ended and before the last page is reached;
        // otherwise the call just runs the parent behaviour.
        if (!endReached && hasLoaded) {
            Subscription subscriber = apiManager
                    .getCommentList(flowId, String.valueOf(page + 1))
                    .compose(SchedulerTransformer.<BaseGsonResponse<ListCommentResponse>>create())
                    .subscribe(new DefaultSubscriber<BaseGsonResponse<ListCommentResponse>>() {
                        @Override
                        public void onNext(BaseGsonResponse<ListCommentResponse> response) {
                            if (response.isSuccess()) {
                                ListCommentResponse commentResponse = response.getData();

                                LogUtil.debug("debug_log","onLoadMore onNext: "+commentResponse.getNowPage()
                                        +commentResponse.getTotalPage());

                                // Example: page 2 of totalPage 2 sets page to 2 and endReached to
                                // true, so later scrolls send no request.
                                page = commentResponse.getNowPage();
                                comments = commentResponse.getComments();
                                // An empty page also ends paging even if the server's page numbers
                                // say more exist.
                                if (comments.isEmpty() || commentResponse.getNowPage() == commentResponse.getTotalPage()) {
                                    // 网络请求说明已经没有更多评论了
                                    endReached = true;
                                    appendComments(comments);
                                } else {
                                    appendComments(comments);
                                }
                            }
                        }
                    });
            apiManager.addSubscription(subscriber);
        }
    }

    /**
     * Builds the adapter once and wires its listeners: item taps go to the host's
     * OnUserClickListener, long-press and avatar taps come back here, and picked text goes to
     * onTextPicked.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        if (adapter == null) {
            adapter = new CommentAdapter(getContext());
            adapter.setCurrentUid(ownerUid);
            adapter.setItemClickListener(new ItemCallback() {
                @Override
                public void onItemAction(View view, int position, Object extra) {
                    // Only acts when the host implements OnUserClickListener and the extra is a
                    // Comment; anything else is ignored.
                    if (userClickListener != null && extra != null && extra instanceof Comment) {
                        Comment comment = (Comment) extra;
                        userClickListener.onUserClick(comment.getUid(), comment.getName());
                    }
                }
            });
            adapter.setActionListener(this);
            adapter.setLinkListener(this);
        }
        return adapter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentCallback) {
            this.commentCountListener = (FragmentCallback) context;
        }
        if (context instanceof OnUserClickListener) {
            this.userClickListener = (OnUserClickListener) context;
        }
        if (context instanceof MessageQueueListener) {
            this.toastView = (MessageQueueListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance; without a bundle the three ids stay null and
        // fetchComments skips the network request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            ownerUid = bundle.getString("UID");
            flowType = bundle.getString("FLOW_TYPE");
            flowId = bundle.getString("FLOW_ID");
        }
        apiManager = new FlowApiManager();
        // Starts the cached and network load here, before any view exists; the adapter is made on
        // demand and attached by the parent list fragment.
        initDataSource();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests registered with apiManager, then dismisses any open dialog so it
        // does not outlive the fragment.
        apiManager.unsubscribeAll();
        if(deleteDialog != null && deleteDialog.isShowing()){
            deleteDialog.dismiss();
        }
        if(reportDialog != null && reportDialog.isShowing()){
            reportDialog.dismiss();
        }
    }

    @Override
    public void onError(String name) {
        ToastUtil.debugPrint(getContext(), "GET USER INFO OF NAME:'" + name + "' met an error");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only UID and FLOW_TYPE are written here; FLOW_ID is not.
        outState.putString("UID", ownerUid);
        outState.putString("FLOW_TYPE", flowType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));

        // Adds 1-pixel dividers with a 21dp left margin converted to pixels, so at density 2.0 the
        // margin is 42 px and the right margin is 0.
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(
                getContext()).colorResId(R.color.flow_like_divider).size(1)
                .margin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21,
                        getResources().getDisplayMetrics()), 0)
                .build());
    }

    @Override
    public void onTextPicked(String text) {
        if (userInfoPresenter == null) {
            userInfoPresenter = new UserInfoPresenter(this);
        }

        userInfoPresenter.loadUserInfo(text);
    }

    @Override
    public void onStatusChanged(String name) {
        if (toastView != null) {
            toastView.onMessageShown(getString(R.string.flow_user_errorToast));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onItemLongClick(View itemView, int position, final Object item) {
        /*
          长按事件选项：
           1.用户情况
              1.1他人流
               (1)他人评论：举报
               (2)自己评论：删除评论
           2.自己的流
               (1)他人评论：删除评论，举报
               (2)自己评论：删除评论
         */

        if(isDetached()){
            return;
        }

        // Both flags are false when no user is logged in, so only the report option is offered
        // then. ownerUid is the flow owner's uid from the "UID" argument.
        boolean ownFlow = App.userInfo != null && TextUtils.equals(App.userInfo.getUid(), ownerUid);
        // The item is cast to CommentAdapter.CommentItem, so the adapter must pass that type to
        // this callback.
        boolean ownComment = App.userInfo != null
                && TextUtils.equals(App.userInfo.getUid(), ((CommentAdapter.CommentItem) item).comment.getUid());

        // Labels and actions are filled in step, so the index the dialog returns picks the
        // matching Runnable; in one's own flow another user's comment gets report at 0 and delete
        // at 1.
        final List<String> items = new ArrayList<>();
        final List<Runnable> actions = new ArrayList<>();
        if (ownFlow) {
            if (ownComment) {
                items.add(getString(R.string.flow_item_delete));
                actions.add(new Runnable() {
                    @Override
                    public void run() {
                        showDeleteDialog(((CommentAdapter.CommentItem) item));
                    }
                });
            } else {
                items.add(getString(R.string.flow_item_report));
                actions.add(new Runnable() {
                    @Override
                    public void run() {
                        showReportDialog(((CommentAdapter.CommentItem) item));
                    }
                });

                items.add(getString(R.string.flow_item_delete));
                actions.add(new Runnable() {
                    @Override
                    public void run() {
                        showDeleteDialog(((CommentAdapter.CommentItem) item));
                    }
                });
            }
        } else {
            if (ownComment) {
                items.add(getString(R.string.flow_item_delete));
                actions.add(new Runnable() {
                    @Override
                    public void run() {
                        showDeleteDialog(((CommentAdapter.CommentItem) item));
                    }
                });
            } else {
                items.add(getString(R.string.flow_item_report));
                actions.add(new Runnable() {
                    @Override
                    public void run() {
                        showReportDialog(((CommentAdapter.CommentItem) item));
                    }
                });
            }
        }

        final String[] itemArray = new String[items.size()];
        items.toArray(itemArray);
        DialogUtil.showChoiceDialog(getContext(),
                null,
                itemArray,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        dialog.dismiss();
                        // Dismisses first, then runs the chosen action, which may open a new
                        // dialog.
                        actions.get(index).run();
                    }
                });
    }

    /**
     * Only FLOW_ID and UID are set here, so flowType stays null for fragments built this way.
     */
    public static FlowCommentFragment newInstance(String flowId, String uid) {
        // These keys match the ones onCreate reads, so changing one means changing both.
        Bundle args = new Bundle();
        args.putString("FLOW_ID", flowId);
        args.putString("UID", uid);
        FlowCommentFragment fragment = new FlowCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showReportDialog(final CommentAdapter.CommentItem item) {
        // The reason list comes from the report_resons array; the picked reason text is sent as
        // the report content.
        final String[] reasons = getContext().getResources().getStringArray(R.array.report_resons);
        reportDialog =
                DialogUtil.showListDialog(getContext(),
                        null,
                        reasons,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // An index outside the array sends the report with an empty reason
                                // instead of throwing.
                                if (which >= 0 && which < reasons.length) {
                                    reportComment(item.comment.getUid(),
                                            flowId,
                                            item.comment.getId(),
                                            item.comment.getContent(),
                                            reasons[which]);
                                } else {
                                    reportComment(item.comment.getUid(),
                                            flowId,
                                            item.comment.getId(),
                                            item.comment.getContent(),
                                            "");
                                }

                            }
                        },
                        getContext().getString(ics.datepicker.R.string.common_button_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
    }

    @Override
    public void onUserInfoLoaded(String name, UserInfoBean userInfoBean) {
        ToastUtil.debugPrint(getContext(), "GET USER INFO OF NAME:'" + name + "' is successful");
        startActivity(ViewProfileActivity.createUserInfoIntent(getContext(), userInfoBean));
    }

    @Override
    public void onAvatarClick(View itemView, int position, Object item) {
        CommentAdapter.CommentItem commentItem = (CommentAdapter.CommentItem) item;
        startActivity(ViewProfileActivity.createUidIntent(getContext(), commentItem.comment.getUid()));
    }

    /**
     * Asks for confirmation; only "Yes" sends the delete request, and the dialog is kept so
     * onDestroy can dismiss it.
     */
    private void showDeleteDialog(final CommentAdapter.CommentItem item) {
        deleteDialog = DialogUtil.showTwoButtonDialog(getContext(),
                null,
                getString(R.string.flow_delete_comment_warn_msg),
                "Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        deleteComment(flowId, item.comment.getId());

                    }
                },
                "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Removes the comment locally only after the server reports success; the list and counts are
     * not changed first.
     */
    private void deleteComment(final String momentId, final String commentId) {
        Subscription subscription = apiManager.deleteComment(momentId, commentId)
                .compose(SchedulerTransformer
                        .<BaseGsonResponse<String>>create())
                .subscribe(new DefaultSubscriber<BaseGsonResponse<String>>() {
                    @Override
                    public void onNext(BaseGsonResponse<String> response) {
                        if (response.isSuccess()) {
                            // -1 means the id is not in the adapter, so no removal is announced
                            // and the background is unchanged.
                            int position = adapter.removeComment(commentId);
                            if (position != -1) {
                                adapter.notifyItemRemoved(position);
                                updateBackground();
                            }
                            // Reads the flow's total comment count from the cached post on the
                            // background scheduler and passes it to the host.
                            Observable
                                    .fromCallable(new Callable<Integer>() {
                                        @Override
                                        public Integer call() throws Exception {
                                            Dao<FlowPostTable, String> postDao = FlowDbHelper.getInstance(getContext())
                                                    .getPostDao();
                                            FlowPostTable post = postDao.queryForId(momentId);
                                            return post.getTotalCommentNum();
                                        }
                                    })
                                    .compose(SchedulerTransformer.<Integer>create())
                                    .subscribe(new DefaultSubscriber<Integer>() {
                                        @Override
                                        public void onNext(Integer totalCommentNum) {
                                            if(commentCountListener != null) {
                                                commentCountListener.onFragmentAction(FlowCommentFragment.this, totalCommentNum);
                                            }
                                        }
                                    });


                            // This event carries only the flow id; totalCommentNum keeps its
                            // default.
                            AddComment busData = new AddComment();
                            busData.momentId = momentId;
                            SubscriptionHub.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.add_comment", busData);
                        }
                    }
                });
        apiManager.addSubscription(subscription);

    }

    /**
     * The report goes through NetworkManager with the comment author's uid, the flow id, the
     * comment id and text, and the chosen reason.
     */
    private void reportComment(String momentUid, String momentId, String commentId, String commentContent, String content) {
        NetworkManager.reportFlowComment(getContext(),
                content,
                momentUid,
                commentContent,
                momentId,
                commentId,
                new ReportResponseCallback(new ReportCallback() {
                    @Override
                    public void onReported(ReportResponseInfo info) {
                        // A success message needs code 200, a true state flag and a host message
                        // queue.
                        if (info.getCode() == 200 && info.isState() && toastView != null) {
                            // An empty Observable observed on the Android main thread runs the
                            // toast in doOnCompleted, moving UI work onto the main thread.
                            Observable.empty()
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .doOnCompleted(new Action0() {
                                        @Override
                                        public void call() {
                                            toastView.onMessageShown(getString(R.string.flow_report_flow_success));
                                        }
                                    }).subscribe(new EmptySubscriber());
                        }
                    }

                    @Override
                    public void onError(Exception e, String param) {

                    }
                }));
    }

    /**
     * Puts a newly posted comment at the top; before the adapter exists it is dropped.
     */
    public void addComment(Comment comment){
        if(adapter == null){
            return;
        }
        adapter.prependComment(comment);
        // Picks a single-row insert notification or a full refresh based on the adapter's isEmpty
        // result.
        if(adapter.isEmpty()){
            adapter.notifyItemInserted(0);
        }else{
            adapter.notifyDataSetChanged();
        }

        updateBackground();
    }


    /**
     * Implemented by the host activity and found in onAttach; item taps pass the comment author's
     * uid and name.
     */
    public interface OnUserClickListener {
        void onUserClick(String uid, String userName);
    }

    @Override
    protected int getLayoutId() {
        // Layout resource this list fragment inflates; onViewCreated then styles its recyclerView.
        return R.layout.item_simple_recycler;
    }
}
