/*
 * Shows the user's recharge records in a vertical RecyclerView, fetching them one page at a time
 * through RoomManager.loadRechargeRecords, which takes the page number as a string. Replies come
 * back to the handler as message 511. Pull-to-refresh resets paging and replaces the list, while
 * scrolling to the end appends the next page. currentPage, nextPage, reloadPending and hasMore are
 * shared by the request methods and the handler; they tell a reload from a load-more and block new
 * load-mores until a reply arrives.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.userinfo.bean.RechargeHistoryBean;
import com.obvolio.radar.tv.service.userinfo.data.RechargeHistoryData;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.RechargeHistoryAdapter;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RechargeHistoryActivity extends BaseActivity {

    private NavigationView   navigationView;
    private RecyclerView                  recordsView;
    private RechargeHistoryAdapter        adapter;
    private PullRefreshLayout      refreshLayout;
    private View loadMoreView;


    /**
     * Acts as a first-load flag: it is 1 until the first page arrives, then 2, and reloadFromStart
     * sets it back to 1.
     */
    private int              currentPage = 1;
    /**
     * The page number requested by the next load-more; it goes up by one after each appended page.
     */
    private int              nextPage = 2;
    private RoomManager service;
    private List<RechargeHistoryBean> records     = new ArrayList<RechargeHistoryBean>();
    /**
     * Gates loadNextPage. It is cleared while a request is pending and when a later page comes
     * back empty.
     */
    private boolean hasMore = true;

    /**
     * Set by pull-to-refresh so the reply replaces the list; cleared once a non-null list arrives.
     */
    private boolean          reloadPending;
    private Handler handler    = new BaseHandler(RechargeHistoryActivity.this) {

                                   @Override
                                   public void handleMessage(Message msg) {
                                       super.handleMessage(msg);
                                       // Every message first hides both loading indicators and
                                       // re-enables load-more, whatever its code.
                                       refreshLayout.setRefreshing(false);
                                       loadMoreView.setVisibility(View.GONE);
                                       hasMore = true;
                                       switch (msg.what) {
                                           case 511:
                                               if (msg.obj != null) {
                                                   RechargeHistoryData historyData = (RechargeHistoryData) msg.obj;
                                                   List<RechargeHistoryBean> bean = historyData.getRechargeBeans();
                                                   // A null list on a later page stops further
                                                   // load-mores. On a first load or a reload, the list
                                                   // stays as it was and reloadPending stays set.
                                                   if (bean == null) {
                                                       if(currentPage != 1 && !reloadPending){//不重新加载
                                                           hasMore = false;
                                                       }
                                                       break;
                                                   }
                                                   // Trace: the first reply arrives with currentPage 1,
                                                   // so it replaces records and currentPage becomes 2.
                                                   // The next load-more requests page 2, which is
                                                   // appended, and nextPage becomes 3.
                                                   if(currentPage == 1 || reloadPending){//下拉刷新
                                                       // records now refers to the returned list itself, so
                                                       // later addAll calls add into that list.
                                                       records = bean;
                                                       currentPage++;
                                                       reloadPending = false;
                                                   }else{//上拉加载
                                                       records.addAll(bean);
                                                       nextPage++;
                                                   }
                                                   refreshAdapter();
                                               }
                                               break;
                                       }
                                   }
                               };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);
        service = new RoomManager(this, handler);
        initViews();
        setListener();
        loadFirstPage();
    }

    private void loadFirstPage() {
        requestPage(1);
    }
    private void loadNextPage() {
        if(hasMore){
            // Cleared before the request so repeated scroll callbacks cannot send duplicate
            // requests before the handler replies.
            hasMore = false;
            LogUtil.log("debug_log", "RechargeHistoryActivity-->加载更多");
            requestPage(nextPage);
            loadMoreView.setVisibility(View.VISIBLE);
        }
    }

    private void reloadFromStart() {
        // Resetting both counters makes the next load-more after the reload ask for page 2 again.
        currentPage = 1;
        nextPage = 2;
        reloadPending = true;
        requestPage(1);
    }

    private void refreshAdapter() {
        // The adapter is created on the first data reply; after that it is given the current list
        // and refreshed.
        if (adapter == null) {
            adapter = new RechargeHistoryAdapter(this, records);
            recordsView.setAdapter(adapter);
        } else {
            adapter.setRecords(records);
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.recharge_history_title));
        recordsView = (RecyclerView) findViewById(R.id.recharge_recyclerview);
        recordsView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordsView.setLayoutManager(layoutManager);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.recharge_history_refresh);
        loadMoreView = findViewById(R.id.framelayout_load_more);
    }

    private void requestPage(int page) {
        service.loadRechargeRecords(page + "");
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                reloadFromStart();
            }
        });
        recordsView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                loadNextPage();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        service.destroy();
    }
}
