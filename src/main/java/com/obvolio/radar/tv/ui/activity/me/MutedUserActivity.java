/*
 * Lists the muted users page by page and lets each row's action mute or unmute that user. Requests
 * go through RelationshipService, and its replies come back as Messages to the static
 * MutedUserHandler. The handler stops the pull-to-refresh spinner, then either merges a page into
 * mutedUsers through updateList or shows the mute result as a toast. The load methods share paging
 * state: page is the next page to request, refreshing marks a pull-down whose reply should replace
 * the list, and canLoadMore stops further scroll loads. onCreate must build the views and the
 * service before setListener and the first load, because both use them.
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MutedUserActivity extends BaseActivity implements
        OnPageChangeListener {
    private NavigationView navigationView;
    private RecyclerView recyclerView;
    private SpecialUserAdapter adapter;
    /**
     * Row data given to the adapter. updateList edits this same list in place and then notifies
     * the adapter, rather than assigning a new list.
     */
    private List<SpecialUserBean> mutedUsers = new ArrayList<>();
    private PullRefreshLayout refreshLayout;
    private Handler handler;
    private RelationshipService presenter;

    private boolean refreshing;
    /**
     * Next page number to request. It starts at 1, and updateList increments it after every
     * non-null page.
     */
    private int page = 1;
    private boolean canLoadMore = true;

    /**
     * Applies one page reply. The first page or a refresh replaces the contents, and later pages
     * are appended. For example, after the first load page is 2; a scroll load then fetches page
     * 2, appends it and leaves page at 3. A null list empties the rows and turns off further
     * scroll loading.
     */
    private void updateList(List<SpecialUserBean> list) {
        if (list != null) {
            if (page == 1 || refreshing) {
                refreshing = false;
                mutedUsers.clear();
                mutedUsers.addAll(list);
            } else {
                mutedUsers.addAll(list);
            }
            page++;
        } else {
            mutedUsers.clear();
            canLoadMore = false;
        }
        adapter.notifyDataSetChanged();
    }

    private void loadFirstPage() {
        loadPage(1);
    }

    private void loadNextPage() {
        LogUtil.d("debug_log", "MutedUserActivity -->加载更多 canloadMore =" + canLoadMore);
        // Scroll loads are capped. Once page reaches 6 (five pages loaded), or canLoadMore is
        // false, nothing is requested.
        if (page <= 5 && canLoadMore) {
            loadPage(page);
        }
    }

    /**
     * A pull-down restarts from page 1. refreshing is set first so the reply replaces the current
     * rows.
     */
    private void refreshPage() {
        refreshing = true;
        page = 1;
        loadPage(page);
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.meted_user));
        refreshLayout = (PullRefreshLayout) findViewById(R.id.muted_refresh);

        recyclerView = (RecyclerView) findViewById(R.id.block_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SpecialUserAdapter(this, mutedUsers, 1);
        recyclerView.setAdapter(adapter);
        // Row actions call back into onPageChanged with the row position, which toggles that
        // user's mute state.
        adapter.setActionListener(this);
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void showMuteResult(boolean isMuted) {
        if (isMuted) {
            ToastUtil.show(getApplicationContext(), "取消禁言成功");
        } else {
            ToastUtil.show(getApplicationContext(), "取消禁言失败");
        }
    }

    private void loadPage(int page) {
        presenter.queryFollowList("muteUser", page);
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.RefreshListener() {

            @Override
            public void onRefresh() {
                refreshPage();
            }
        });

        recyclerView.addOnScrollListener(new OnRcvScrollListener() {

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    private void toggleMute(int position) {
        // Both size checks skip positions that no longer exist in the list, such as a tap that
        // lands after a refresh has emptied it.
        if (mutedUsers.size() > 0) {
            if (mutedUsers.size() > position) {
                SpecialUserBean user = mutedUsers.get(position);
                LogUtil.d("debug_log", "MutedUserActivity-->lists="
                        + mutedUsers.getClass());
                if (user.isFlag()) {
                    // 取消禁言
                    presenter.unMuteUser(user.getTargetId(), user.getRoomId());
                } else {
                    // 禁言
                    presenter.muteUser(user.getTargetId(), user.getRoomId());
                }
                // The row's displayed state is updated at once, without waiting for the service
                // reply.
                adapter.updateBlockState(recyclerView, position);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muted_user);

        initViews();
        // The handler must exist before the service, because the service is built with it to
        // deliver replies.
        handler = new MutedUserHandler(this);
        presenter = new RelationshipService(
                getApplicationContext(), handler);
        setListener();
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops queued replies so none of them reaches the activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageChanged(int position) {
        toggleMute(position);
    }

    /**
     * Holds the activity only weakly, so a pending message does not keep a finished activity
     * alive. The constructor casts its Context, so it must be given a MutedUserActivity.
     */
    private static class MutedUserHandler extends Handler {
        private WeakReference<MutedUserActivity> activityRef;

        public MutedUserHandler(Context context) {
            activityRef = new WeakReference<MutedUserActivity>(
                    (MutedUserActivity) context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MutedUserActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Every message that finds a live activity ends the pull-to-refresh spinner, including
            // one that is otherwise ignored.
            activity.stopRefreshing();

            switch (msg.what) {
                // A message with what -513 does nothing beyond stopping the spinner.
                case -513:
                    break;
                case 513:
                    Object result = msg.obj;
                    if (result != null) {
                        List<SpecialUserBean> list = (List<SpecialUserBean>) result;
                        if (list != null) {
                            activity.updateList(list);
                        } else {
                            activity.updateList(null);
                        }
                    }
                    break;
                case 514:
                    Object o = msg.obj;
                    // Only a RelationInfo reply shows a toast, and isEnabled chooses which of the
                    // two messages appears.
                    if (o != null && o instanceof RelationInfo) {
                        RelationInfo info = (RelationInfo) o;
                        boolean isMuted = info.isEnabled();
                        activity.showMuteResult(isMuted);
                    }
                    break;
            }
        }
    }
}
