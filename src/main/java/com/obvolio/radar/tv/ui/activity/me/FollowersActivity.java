/*
 * Shows a paged list of a user's followers. Pages are requested through RoomManager, and the
 * results come back as messages on a handler tied to this screen. A first load runs from onCreate,
 * and a pull refresh resets paging. Scrolling requests the next page, and handleFansResult
 * replaces or appends rows in the shared fans list that the adapter reads. Tapping a row opens a
 * profile or an image view. A long press toggles follow state through Relationship, and on success
 * the icon, the bean and a stored following count are updated.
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
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.userinfo.bean.MyFansInfoBean;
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

public class FollowersActivity extends BaseActivity implements Relationship.RelationCallback {

    private NavigationView navigationView;
    private RecyclerView recyclerView;
    private PullRefreshLayout refreshLayout;
    private FrameLayout loadMoreLayout;
    private UserListAdapter adapter;
    /**
     * Shared with UserListAdapter, which is handed this same list, so rows change by mutating it
     * and calling notifyDataSetChanged rather than by replacing the reference.
     */
    private List<MyFansInfoBean> fans = new ArrayList<>();
    /**
     * True only between a pull refresh and its result. It tells handleFansResult to replace the
     * list, and to clear it if the refreshed page comes back empty.
     */
    private boolean refreshing = false;
    /**
     * Stays 1 until the first non-empty page lands and is then bumped, so later results fall to
     * the append branch.
     */
    private int refreshPage = 1;
    /**
     * The page that load-more asks for next; it starts at 2 because page 1 comes from the first
     * load.
     */
    private int nextPage = 2;
    /**
     * Gate for load-more: cleared before each load-more request so further scroll events don't
     * send a second one, and set true again only when an appended page is non-empty.
     */
    private boolean hasMore = true;
    /**
     * Read from the launching intent and defaults to true; when false, both tap callbacks do
     * nothing.
     */
    private boolean canOpenNextLevel;
    private Handler handler;
    /**
     * Read from the intent extra, defaulting to 0; the value 10 triggers the push-open report
     * below.
     */
    private int fromPush;

    private String anchorId;         //主播Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);
        initViews();
        // start() writes these two extras; launches without them fall back to a null anchor id and
        // to allowing navigation.
        anchorId = getIntent().getStringExtra("anchor_id_to_followers");
        canOpenNextLevel = getIntent().getBooleanExtra("can_open_next_level", true);
        fromPush = getIntent().getIntExtra("from_push", 0);
        if (fromPush == 10) {
            // 从推送打开时上报 Adjust 事件
            reportPushOpen();
        }
        getIntent().getIntExtra("profile_type", 0);

        LogUtil.debug("debug_log", "FollowersActivity-->主播 Id=" + anchorId);

        // The handler must exist before RoomManager, which is given it to post load results, and
        // the adapter must be set before refreshFans so the first result has a list to fill.
        handler = new FollowersHandler(this);
        roomClient = new RoomManager(this, handler);
        adapter = new UserListAdapter(this, fans, "follow", itemListener);
        recyclerView.setAdapter(adapter);
        // Requests page 1. Since refreshPage is 1, the first result takes the replace branch even
        // though refreshing is false.
        refreshFans();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the request client and then drops any queued handler messages, so results still
        // in the queue are not handled after the screen is gone.
        roomClient.destroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.me_menu_followers));
        recyclerView = (RecyclerView) findViewById(R.id.follows);
        recyclerView.setHasFixedSize(true);
        // 使用线性布局显示数据, ListView的效果
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // 设置垂直显示, 默认为垂直显示, 为了明显, 还是设置了
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        // 设置布局
        recyclerView.setLayoutManager(manager);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.follow_refresh);
        loadMoreLayout = (FrameLayout) findViewById(R.id.framelayout_load_more);
        // 设置监听器
        setListener();
    }

    /**
     * Row callbacks from the adapter. Each one checks the position against the fans size before
     * reading, so a position past the end of the current list is ignored.
     */
    private ItemViewListener itemListener = new ItemViewListener() {
        @Override
        public void onItemChanged(int position) {
            LogUtil.debug("debug_log", "FollowersActivityonItem  position=" + position);


            if (canOpenNextLevel) {
                if (fans.size() > 0 && fans.size() > position) {
                    MyFansInfoBean fansInfoBean = fans.get(position);
                    openProfile(fansInfoBean);
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            LogUtil.debug("debug_log", "FollowersActivity--> onHeadPortraitClick()=" + position);
            if (canOpenNextLevel) {
                // Position -1 and a null bean are both skipped. The zero transition values turn
                // off the default activity animation for the image detail screen.
                if (position != -1 && fans.size() > 0 && fans.size() > position) {
                    MyFansInfoBean fansInfoBean = fans.get(position);
                    if (fansInfoBean == null)
                        return;
                    startActivity(ImageDetailActivity.createIntentFromView(FollowersActivity.this, view, fansInfoBean.getUserImg()));
                    overridePendingTransition(0, 0);
                }
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
            // A long press toggles follow state: isFollow 1 means the user is already followed, so
            // it unfollows; any other value follows. The pressed view is kept only if it is an
            // ImageView, and that reference later decides whether the success handlers update the
            // icon and bean.
            try {
                if (fans.size() > position) {
                    // Kept in fields because the replies arrive later; a second long press before
                    // the first reply overwrites them.
                    selectedUser = fans.get(position);
                    if (view instanceof ImageView) {
                        followImageView = (ImageView) view;
                    }

                    if (selectedUser != null) {
                        if (selectedUser.getIsFollow() == 1) //已经是关注，取消关注
                        {
                            Relationship.unfollow(selectedUser.getUid(), unfollowCallback);
                        } else {
                            //未关注
                            Relationship.follow(selectedUser.getUid(), followCallback);
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * Launch helper: homepageId becomes the anchor whose followers are listed. No push flag is
     * set, so fromPush stays 0.
     */
    public static void start(Context context, String homepageId, boolean canOpenNextLevel) {
        Intent intent = new Intent(context, FollowersActivity.class);
        intent.putExtra("anchor_id_to_followers", homepageId);
        intent.putExtra("can_open_next_level", canOpenNextLevel);
        context.startActivity(intent);
    }

    private void setListener() {
        // onLoadMore is routed to loadMoreFans, which applies the page cap and the hasMore gate.
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
                                             @Override
                                             public void onLoadMore() {
                                                 super.onLoadMore();
                                                 loadMoreFans();
                                             }
                                         }
        );


        refreshLayout.setOnRefreshListener(
                new PullRefreshLayout.RefreshListener() {

                    @Override
                    public void onRefresh() {
                        reloadFans();
                    }

                });
    }

    /**
     * Pull refresh puts every paging field back to its starting value and reloads page 1.
     */
    private void reloadFans() {
        refreshing = true;
        refreshPage = 1;
        nextPage = 2;
        hasMore = true;
        loadFans(1);
    }

    /**
     * Initial load: unlike reloadFans, it doesn't set refreshing, so an empty first page leaves
     * any existing rows in place. It also turns the spinner on itself.
     */
    private void refreshFans() {
        refreshPage = 1;
        loadFans(refreshPage);
        refreshLayout.setRefreshing(true);
    }

    private void loadMoreFans() {
        // Caps paging at page 1000. Example: with hasMore true and nextPage 3, this clears
        // hasMore, shows the footer and requests page 3.
        if (nextPage <= 1000) {
            if (hasMore) {
                hasMore = false;
                loadMoreLayout.setVisibility(View.VISIBLE);
                loadFans(nextPage);
            }
        }

    }

    /**
     * RoomManager takes the page as a string, so 3 becomes "3". Its reply arrives on the handler
     * as message 345, not as a return value.
     */
    private void loadFans(int page) {
        roomClient.loadFans(anchorId, page + "");

    }

    private RoomManager roomClient;

    /**
     * Static, and holding the activity only through a weak reference, so queued messages don't
     * keep a finished activity reachable. Messages arriving after the activity has been collected
     * are dropped.
     */
    private static class FollowersHandler extends BaseHandler {

        WeakReference<FollowersActivity> activityRef;

        public FollowersHandler(Context context) {
            super(context);
            activityRef = new WeakReference<>((FollowersActivity) context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FollowersActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // 345 carries the followers page, 348 and 349 report follow and unfollow success, and
            // -348 and -349 are received and ignored.
            switch (msg.what) {
                case -349:
                case -348:
                    break;
                case 500:
                case 502:
                case 506:
                    // 500, 502 and 506 stop the spinner and hide the footer; the list and paging state stay untouched.
                    activity.refreshLayout.setRefreshing(false);
                    activity.loadMoreLayout.setVisibility(View.GONE);
                    break;
                case 345:      //  展示我的获粉 列表
                    activity.handleFansResult(msg);
                    break;
                case 348:
                    activity.onFollowSuccess();
                    break;
                case 349:
                    activity.onUnfollowSuccess();
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Example: the first load returns 20 items with refreshPage 1. The list is replaced and
     * refreshPage becomes 2. Load-more then fetches page 2, appends its items, moves nextPage to 3
     * and sets hasMore true again. An empty or missing list sets hasMore false; after a pull
     * refresh it also clears the rows.
     */
    private void handleFansResult(Message msg) {
        // The spinner stops on every 345 message, even when obj is null and nothing else changes.
        refreshLayout.setRefreshing(false);
        if (msg.obj != null) {
            MyFansInfoData dataBean = (MyFansInfoData) msg.obj;
            if (dataBean != null) {
                List<MyFansInfoBean> infoList = dataBean.getMyFans();
                if (infoList != null && infoList.size() > 0) {
                    // Runs on a pull refresh or while no page has yet arrived. nextPage is not
                    // moved here, so after a refresh load-more starts again at page 2.
                    if (refreshing || refreshPage == 1) {
                        fans.clear();
                        fans.addAll(infoList);
                        refreshPage++;
                        refreshing = false;
                        loadMoreLayout.setVisibility(View.GONE);
                    } else {
                        fans.addAll(infoList);
                        nextPage++;
                        hasMore = true;
                        loadMoreLayout.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page ends load-more until a pull refresh sets hasMore back to true.
                    hasMore = false;
                    loadMoreLayout.setVisibility(View.GONE);
                    if (refreshing) {
                        fans.clear();
                        refreshing = false;
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }
    }

    /**
     * onFollowSuccess runs for any success reply. The cached favorites count in App.userInfo is
     * raised only when the reply message is "ok" and the in-memory user id equals the stored uid.
     */
    private Relationship.RelationCallback followCallback = new Relationship.RelationCallback() {
        @Override
        public void onSuccess(Object ret) {
            onFollowSuccess();
            if (ret instanceof ObvoLioResponse) {
                ObvoLioResponse response = (ObvoLioResponse) ret;
                if (response.getMessage().equals("ok")) {
                    String userId = PrefsUtil.getString(App.getAppContext(), "uid");
                    if (App.userInfo.getUid().equals(userId)) {
                        LogUtil.debug("debug_log", "FollowersActivity --> 关注成功 " + App.userInfo.getFavorites());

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
     * Mirrors followCallback: it lowers the cached favorites count by one under the same checks.
     */
    private Relationship.RelationCallback unfollowCallback = new Relationship.RelationCallback() {
        @Override
        public void onSuccess(Object ret) {
            onUnfollowSuccess();
            if (ret instanceof ObvoLioResponse) {
                ObvoLioResponse response = (ObvoLioResponse) ret;
                if (response.getMessage().equals("ok")) {
                    String userId = PrefsUtil.getString(App.getAppContext(), "uid");
                    if (App.userInfo.getUid().equals(userId)) {
                        App.userInfo.setFavorites(App.userInfo.getFavorites() - 1);

                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {

        }
    };


    private MyFansInfoBean selectedUser;
    private ImageView followImageView;

    /**
     * The icon and bean change only when the pressed view was an ImageView, but the stored
     * following count is raised either way. The handler also calls this for message 348.
     */
    private void onFollowSuccess() {
        if (followImageView != null) {
            followImageView.setImageResource(R.drawable.follow);
            selectedUser.setIsFollow(1);
        }
        //刷新我的主页 关注数
        int followings = PrefsUtil.getInt(this, "tab_me_favorites_num");
        PrefsUtil.putInt(this, "tab_me_favorites_num", followings + 1);
    }

    /**
     * Same rule as onFollowSuccess: the icon and bean reset only with a stored ImageView, and the
     * stored count drops by one every time. The handler also calls this for message 349.
     */
    private void onUnfollowSuccess() {
        if (followImageView != null) {
            followImageView.setImageResource(R.drawable.unfollow);
            selectedUser.setIsFollow(0);
        }
        //刷新我的主页 关注数
        int followings = PrefsUtil.getInt(this, "tab_me_favorites_num");
        PrefsUtil.putInt(this, "tab_me_favorites_num", followings - 1);

    }

    /**
     * The activity's own RelationCallback methods do nothing; follow and unfollow replies go to
     * the two callback fields instead.
     */
    @Override
    public void onSuccess(Object ret) {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    /**
     * Sends the stored uid with the event; called only when fromPush is 10.
     */
    private void reportPushOpen() {
        AdjustUtil.trackEvent("ADJUST_EVENT_TOKEN", PrefsUtil.getString(App.getAppContext(), "uid"));
    }

    /**
     * The uid is passed twice, once through buildUidIntent and once under KeyNames.uidKey,
     * together with the featured item.
     */
    private void openProfile(MyFansInfoBean fansInfoBean) {
        if (fansInfoBean != null) {
            Intent intent = ViewProfileActivity.buildUidIntent(this, fansInfoBean.getUid());

            intent.putExtra(KeyNames.uidKey, fansInfoBean.getUid());
            intent.putExtra("featured_item", fansInfoBean.getFeaturedItem());
            startActivity(intent);
        }
    }
}
