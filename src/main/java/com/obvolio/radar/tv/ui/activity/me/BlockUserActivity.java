/*
 * Shows the user's block list with pull-to-refresh and page-by-page loading, and lets each row
 * flip its block state. Pages are requested through RelationshipService with the "blockUser" type.
 * Replies return asynchronously to UserActivityHandler, as message 513 for a page of users and 514
 * for a block-state result. The fields nextPage, canLoadMore and isRefreshing are shared between
 * the request side and the reply side, and together they decide whether a page replaces or extends
 * the list. Row taps reach unblockUser through the adapter's onPageChanged callback.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.bean.SpecialUserBean;
import com.obvolio.radar.tv.service.relation.impl.RelationshipService;
import com.obvolio.radar.tv.service.relation.model.RelationInfo;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.OnPageChangeListener;
import com.obvolio.radar.tv.ui.adapter.SpecialUserAdapter;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.im.ImUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays the list of blocked users and lets the user toggle their block state
 */
public class BlockUserActivity extends BaseActivity implements OnPageChangeListener {
    private NavigationView navigationView;
    private PullRefreshLayout refreshLayout;
    private SpecialUserAdapter blockListAdapter;
    /**
     * Set by refreshList so the next page result replaces the list. It is cleared when that
     * replacement happens.
     */
    private boolean isRefreshing;
    private RecyclerView recyclerView;
    private UserActivityHandler messageHandler;
    private RelationshipService blockUserService;

    /**
     * The same list instance is handed to the adapter, so it must be changed in place and then
     * followed by notifyDataSetChanged.
     */
    private List<SpecialUserBean> blockedUsers = new ArrayList<>();
    /**
     * Next page to request. Each non-null result advances it by one.
     */
    private int nextPage = 1;
    /**
     * Turned off by a null result and turned back on only by refreshList.
     */
    private boolean canLoadMore = true;

    private void showBlockedUsers(List<SpecialUserBean> users) {

        if (users != null) {
            // Page 1 or a refresh replaces the list, and later pages append. For example, after
            // page 1 nextPage is 2, and the next scroll appends page 2 and sets nextPage to 3.
            if (nextPage == 1 || isRefreshing) {
                isRefreshing = false;
                blockedUsers.clear();
                blockedUsers.addAll(users);
            } else {
                blockedUsers.addAll(users);
            }
            nextPage++;
        } else {
            // A null result empties the whole list, even during a load-more, and stops further
            // paging.
            blockedUsers.clear();
            canLoadMore = false;
        }
        blockListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_user);
        initViews();
        // The handler must exist before the service, because the service posts its replies to it.
        messageHandler = new UserActivityHandler(this);
        blockUserService = new RelationshipService(getApplicationContext(), messageHandler);
        setListener();
        loadFirstPage();
    }

    private void loadFirstPage() {
        requestBlockList(1);
    }

    private void loadNextPage() {
        LogUtil.log("debug_log", "BlockUserActivity -->加载更多 canloadMore =" + canLoadMore);
        // At most pages 1 to 5 are ever requested. Once nextPage reaches 6, load-more requests
        // stop.
        if (nextPage <= 5 && canLoadMore) {
            requestBlockList(nextPage);
        }
    }

    private void refreshList() {
        isRefreshing = true;
        // Resets paging so page 1 is requested again and load-more is re-enabled.
        nextPage = 1;
        canLoadMore = true;
        requestBlockList(nextPage);
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.block_user));
        refreshLayout = (PullRefreshLayout) findViewById(R.id.block_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.block_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        blockListAdapter = new SpecialUserAdapter(this, blockedUsers, 2);
        recyclerView.setAdapter(blockListAdapter);
        // Add listener to view
        blockListAdapter.setActionListener(this);
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void showUnblockResult(boolean result) {
        if (result) {
            ToastUtil.show(getApplicationContext(), "取消拉黑成功");
        } else {
            ToastUtil.show(getApplicationContext(), "取消拉黑失败");
        }
    }

    /**
     * Requests one page of the blocked user list
     * @param pageNo page number to load
     */
    private void requestBlockList(int pageNo) {
        blockUserService.queryFollowList("blockUser", pageNo);
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    /**
     * Toggles the block state of a user in the list
     * @param pos selected blocked user position in list
     */
    private void unblockUser(int pos) {
        // A position outside the list is ignored.
        if (blockedUsers.size() > 0 && blockedUsers.size() > pos) {
            SpecialUserBean user = blockedUsers.get(pos);
            // A row whose flag is true is released through ImUtil with updateBlackList(false), and
            // a toast reports the outcome. Otherwise the user is blocked again through both the
            // service and ImUtil, and the user gets no feedback.
            if (user.isFlag()) {
                ImUtil.updateBlackList(false, user.getTargetId(), user.getRoomId(), new ImUtil.BlackListCallback() {
                    @Override
                    public void onSuccess2() {
                        showUnblockResult(true);
                    }

                    @Override
                    public void onFail() {
                        showUnblockResult(false);
                    }
                });
            } else {
                blockUserService.setBlackList(user.getTargetId(), user.getRoomId());
                ImUtil.updateBlackList(true, user.getTargetId(), user.getRoomId(), new ImUtil.BlackListCallback() {
                    @Override
                    public void onSuccess2() {
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
            // The row's displayed state is updated right away, without waiting for either
            // callback.
            blockListAdapter.updateBlockState(recyclerView, pos);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued replies so none reach views that are being torn down.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageChanged(int pos) {
        // Block/Unblock button click callback
        unblockUser(pos);
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive. A message arriving after the activity is collected is dropped.
     */
    private static class UserActivityHandler extends Handler {
        private WeakReference<BlockUserActivity> activityRef;

        public UserActivityHandler(Context context) {
            activityRef = new WeakReference<BlockUserActivity>((BlockUserActivity) context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BlockUserActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Every reply, whatever its code, ends the pull-to-refresh spinner.
            activity.stopRefreshing();
            switch (msg.what) {
                case 514: {
                    // Message 514 carries a RelationInfo, and isEnabled chooses the success or
                    // failure toast.
                    if (msg.obj != null && msg.obj instanceof RelationInfo) {
                        RelationInfo result = (RelationInfo) msg.obj;
                        activity.showUnblockResult(result.isEnabled());
                    }
                }
                break;
                case 513: {
                    // Message 513 carries the page of users. A message with a null obj changes
                    // nothing.
                    if (msg.obj != null) {
                        List<SpecialUserBean> users = (List<SpecialUserBean>) msg.obj;
                        if (users != null) {
                            activity.showBlockedUsers(users);
                        } else {
                            activity.showBlockedUsers(null);
                        }
                    }
                }
                break;
            }
        }
    }
}
