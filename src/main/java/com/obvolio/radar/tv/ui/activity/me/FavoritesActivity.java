/*
 * Shows a paged list of the accounts that the given anchor id follows, with pull-to-refresh and
 * scroll-driven loading of more pages. Each page is requested through RoomManager.loadFollowing,
 * and the result comes back as a message to FavoritesHandler, which hands it to handleFansList.
 * handleFansList then replaces or appends to the shared fans list that backs the adapter. The
 * paging fields refreshing, refreshPage, page and canLoadMore are set by the request methods and
 * read by that callback. A long press toggles follow state through Relationship, whose callbacks
 * adjust the favorites count in App.userInfo.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.userinfo.bean.MyFansInfoBean;
import com.obvolio.radar.tv.service.userinfo.data.ChangeFollowStateData;
import com.obvolio.radar.tv.service.userinfo.data.MyFansInfoData;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.image.ImageDetailActivity;
import com.obvolio.radar.tv.ui.adapter.ItemViewListener;
import com.obvolio.radar.tv.ui.adapter.UserListAdapter;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.im.Relationship;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 关注
 */
public class FavoritesActivity extends BaseActivity {
    //顶部导航
    private NavigationView navigationView;
    //关注的主播总数
    private int favoritesNum;
    //展示关注主播列表
    private RecyclerView favoritesList;
    //适配器
    private UserListAdapter adapter;
    //数据源
    private List<MyFansInfoBean> fans = new ArrayList<>();
    //下拉刷新功能
    private PullRefreshLayout refreshLayout;
    //正在刷新标志
    private boolean refreshing = false;
    //设置刷新页数
    private int refreshPage = 1;
    //请求第几页
    private int page = 2;
    //是否能加载更多
    private boolean canLoadMore = true;
    //Main线程中压入消息
    private Handler handler;
    //网络访问类
    private RoomManager favoritesService;
    //loadmore的
    private FrameLayout loadMoreLayout;
    /**
     * Read from the intent in onCreate and sent with every page request.
     */
    private String anchorId;
    //取消关注位置
    private int selectedPosition = -1;

    /**
     * 是否能够简介页面
     */
    private boolean canOpenNextLvel;

    /**
     * 刷新关注列表
     */
    private void startRefresh() {
        //请求数据
        requestPage(1);
        // refreshPage starts at 1, so the result of this first request replaces the list rather
        // than appending to it.
        refreshLayout.setRefreshing(true);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // canLoadMore is cleared while a request is in flight, so repeated scroll events cannot
        // issue the same page twice. Only a non-empty appended page sets it back to true; an empty
        // page leaves it false. Past page 1000 no further pages are requested.
        if (page > 1000 || !canLoadMore) {
            return;
        } else {
            canLoadMore = false;
            loadMoreLayout.setVisibility(View.VISIBLE);
        }

        LogUtil.log("debug_log", "FavoritesActivity-->loadMorePage=" + page);
        //请求数据
        requestPage(page);
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // refreshing makes handleFansList replace the rows, or clear them if the page is empty.
        // page goes back to 2 because page 1 is being reloaded here, so the next load-more asks
        // for page 2.
        refreshing = true;
        refreshPage = 1;
        page = 2;
        canLoadMore = true;
        //请求数据
        requestPage(1);
    }

    /**
     * 结束刷新
     */
    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        findView();
        navigationView = findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.me_menu_following));
        favoritesList = findViewById(R.id.favorites);
        favoritesList.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(this);//开启布局管理器
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        favoritesList.setLayoutManager(lm);
        refreshLayout = findViewById(R.id.favorites_refresh);
        // Must come after favoritesList and refreshLayout are assigned, since it attaches
        // listeners to both.
        setListener();
        // This is only an initial value; handleFansList overwrites it with the server's total and
        // stores it back under the same key.
        favoritesNum = PrefsUtil.getInt(this, "tab_me_favorites_num");
        loadMoreLayout = findViewById(R.id.framelayout_load_more);

    }


    /**
     * 取消关注失败
     */
    private void showUnfollowFailure() {
        showTips(getString(R.string.unfollow_failure), handler);
    }

    /**
     * 请求页面数据
     *
     * @param pageNumber 页数
     */
    private void requestPage(int pageNumber) {
        // The reply arrives later as a message to the handler that was passed to RoomManager in
        // onCreate, not as a return value.
        favoritesService.loadFollowing(anchorId, pageNumber + "");
    }

    /**
     * 设置监听
     */
    private void setListener() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        favoritesList.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                loadMore();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        initViews();
        // Read before startRefresh runs, so the first request already carries the id.
        anchorId = getIntent().getStringExtra("ahchor_id_to_favorites");
        canOpenNextLvel = getIntent().getBooleanExtra("can_open_next_level", true);
        LogUtil.log("debug_log", "FavoritesActivity-->主播 Id=" + anchorId);
        getIntent().getIntExtra("profile_type", 0);
        // The handler must exist before RoomManager is built, because the service is given it to
        // post results to.
        handler = new FavoritesHandler(this);
        favoritesService = new RoomManager(this, handler);
        // The adapter holds the same fans list that handleFansList mutates, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new UserListAdapter(this, fans, "", followClickListener);
        favoritesList.setAdapter(adapter);
        startRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all messages drops any reply still queued, so no handler code runs against this
        // finished activity.
        favoritesService.destroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Handles message 349. The locally cached count is decremented and stored only when the
     * response state is true.
     */
    private void handleUnfollowResult(Message msg) {
        Object o = msg.obj;
        if (o != null) {
            boolean responseResult = ((ChangeFollowStateData) o).getState();
            if (responseResult) {
                favoritesNum--;
                PrefsUtil.putInt(this, "tab_me_favorites_num", favoritesNum);
            }
        }
    }

    /**
     * The extra keys must match the ones onCreate reads, spelling included.
     */
    public static void start(Context context, String anchorId, boolean canOpenNextLevel) {
        Intent intent = new Intent(context, FavoritesActivity.class);
        intent.putExtra("ahchor_id_to_favorites", anchorId);
        intent.putExtra("can_open_next_level", canOpenNextLevel);
        context.startActivity(intent);
    }

    /**
     * 处理关注列表返回数据
     */
    private void handleFansList(Message msg) {
        // Trace: the first load has refreshPage 1, so it replaces the rows and refreshPage becomes
        // 2. A load-more of page 2 then appends and moves page to 3. A pull refresh sets
        // refreshing, so its page replaces the rows again.
        stopRefreshing();
        Object obj = msg.obj;
        if (obj != null) {
            MyFansInfoData d = (MyFansInfoData) obj;
            if (d != null) {
                // The server total overrides the count read from preferences in initViews.
                favoritesNum = d.getTotalNum();
                PrefsUtil.putInt(this, "tab_me_favorites_num", favoritesNum);
                List<MyFansInfoBean> list = d.getMyFans();
                if (list != null && list.size() > 0) {
                    loadMoreLayout.setVisibility(View.GONE);
                    if (refreshing || refreshPage == 1) {
                        fans.clear();
                        fans.addAll(list);
                        refreshPage++;
                        refreshing = false;
                    } else {
                        fans.addAll(list);
                        page++;
                        canLoadMore = true;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page ends paging and hides the footer. After a pull refresh it
                    // also clears the rows.
                    canLoadMore = false;
                    loadMoreLayout.setVisibility(View.GONE);
                    if (refreshing) {
                        fans.clear();
                        refreshing = false;
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {

                loadMoreLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 查看个人页面
     */
    private void openProfile(MyFansInfoBean myFansInfoBean) {
        // The uid goes both into the intent builder and into a separate extra under
        // KeyNames.uidKey.
        Intent intent = ViewProfileActivity.buildUidIntent(FavoritesActivity.this, myFansInfoBean.getUid());
        intent.putExtra(KeyNames.uidKey, myFansInfoBean.getUid());
        intent.putExtra("featured_item", myFansInfoBean.getFeaturedItem());
        startActivity(intent);
    }

    /**
     * Tapping a row's image opens the avatar full screen, and onItemChanged opens the profile.
     * Both are blocked when canOpenNextLvel is false, but the long-press follow toggle is not.
     */
    private ItemViewListener followClickListener = new ItemViewListener() {

        @Override
        public void onItemClick(View view, int position) {
            LogUtil.log("debug_log", "FavoritesActivity--> onHeadPortraitClick()=" + position);
            if (!canOpenNextLvel) return;
            // Guards against a stale position after the list has been cleared or replaced.
            if (position != -1 && fans.size() > 0 && fans.size() > position) {
                MyFansInfoBean myFansInfoBean = fans.get(position);
                if (myFansInfoBean != null) {
                    String userImg = myFansInfoBean.getUserImg();
                    startActivity(ImageDetailActivity.createIntentFromView(FavoritesActivity.this, view, userImg));
                    //禁止界面切换动画
                    overridePendingTransition(0, 0);
                }
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
            //切换关注状态
            if (fans != null) {
                for (MyFansInfoBean m : fans) {
                    LogUtil.log("debug_log", "FavoritesActivity--> 所有我的关注id =" + m.getUid());
                }

                // The flag and the icon flip right away, whatever the server later returns. The
                // view passed in is cast to ImageView, so the adapter must report the follow icon
                // as the view.
                final MyFansInfoBean myFansInfoBean = fans.get(position);
                selectedPosition = position;
                LogUtil.log("debug_log", "FavoritesActivity-->取消关注的主播 Id =" + myFansInfoBean.getUid()+" pos = "+selectedPosition);
                if (myFansInfoBean != null) {
                    if (myFansInfoBean.getIsFollow() == 1) {
                        //调用取消关注
                        Relationship.unfollow(myFansInfoBean.getUid(), unfollowCallback);
                        myFansInfoBean.setIsFollow(0);
                        ImageView iv = (ImageView) view;
                        iv.setImageResource(R.drawable.unfollow);
                    } else {
                        //关注
                        Relationship.follow(myFansInfoBean.getUid(), followCallback);
                        myFansInfoBean.setIsFollow(1);
                        ImageView iv = (ImageView) view;
                        iv.setImageResource(R.drawable.follow);
                    }
                }
            }


        }

        @Override
        public void onItemChanged(int position) {
            LogUtil.log("debug_log", "FavoritesActivityonItem " + " position=" + position);
            if (!canOpenNextLvel) return;
            if (fans.size() > 0 && fans.size() > position) {
                MyFansInfoBean myFansInfoBean = fans.get(position);
                openProfile(myFansInfoBean);
            }

        }
    };

    /**
     * 关注回调
     */
    private Relationship.RelationCallback followCallback = new Relationship.RelationCallback() {

        @Override
        public void onSuccess(Object obj) {
            // The count changes only when the response message is exactly "ok" and the uid in
            // App.userInfo equals the "uid" stored in preferences.
            if (obj instanceof ObvoLioResponse) {
                String msg = ((ObvoLioResponse) obj).getMessage();
                if (msg.equals("ok")) {
                    //更新用户关注主播数量
                    String currentID = App.userInfo.getUid();
                    String loginId = PrefsUtil.getString(App.getAppContext(), "uid");
                    if (currentID.equals(loginId)) {
                        LogUtil.log("debug_log", "FavoritesActivity --> 关注成功 " + App.userInfo.getFavorites());
                        App.userInfo.setFavorites(App.userInfo.getFavorites() + 1);
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {

        }
    };

    /**
     * 取消关注回调
     */
    private Relationship.RelationCallback unfollowCallback = new Relationship.RelationCallback() {

        @Override
        public void onSuccess(Object obj) {
            if (obj instanceof ObvoLioResponse) {
                String msg = ((ObvoLioResponse) obj).getMessage();
                if (msg.equals("ok")) {
                    //更新用户关注主播数量
                    String currentID = App.userInfo.getUid();
                    String loginId = PrefsUtil.getString(App.getAppContext(), "uid");
                    if (currentID.equals(loginId)) {
                        // Same conditions as the follow callback, but the count is decremented by
                        // one.
                        App.userInfo.setFavorites(App.userInfo.getFavorites() - 1);
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {

        }
    };

    /**
     * 管理Handler弱点引用
     */
    private static class FavoritesHandler extends BaseHandler {
        //持有弱引用
        WeakReference<FavoritesActivity> activityRef;


        public FavoritesHandler(Context context) {
            super(context);
            activityRef = new WeakReference<>((FavoritesActivity) context);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FavoritesActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Codes 500, 502 and 506 are handled alike: they stop the spinner and hide the footer,
            // but they do not restore canLoadMore.
            switch (msg.what) {
                case 500:
                case 502:
                case 506:
                    activity.stopRefreshing();
                    activity.loadMoreLayout.setVisibility(View.GONE);
                    break;
                case 345:
                    activity.handleFansList(msg);
                    break;
                case -349:
                    activity.showUnfollowFailure();
                    break;
                case 349:
                    activity.handleUnfollowResult(msg);
                    break;

            }
        }
    }
}
