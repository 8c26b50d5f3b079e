/*
 * Runs a search screen in one of two modes, chosen by the "type" intent extra: type 1 sends paged
 * room searches through RoomManager and also loads a period ranking, and type 2 searches contacts
 * through ContactSearcher on each keystroke. Every source wraps its rows as RoomSearchItem objects
 * in the single resultItems list that HomeSearchAdapter renders. The position field marks the kind
 * of row: 1 for the loading footer, 2 for a room result, and 3 for a contact or ranking entry.
 * Room replies arrive as handler messages, which replace or append pages and update page,
 * nextPage, hasMore and the footer. A scroll listener calls loadMoreData near the end of the list,
 * and tapping a row opens a chat, a live room or a profile.
 */
package com.obvolio.radar.tv.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.PeriodRankResponse;
import com.obvolio.radar.tv.bean.im.ContactItem;
import com.obvolio.radar.tv.bean.im.IMSearchItem;
import com.obvolio.radar.tv.chat.ContactSearcher;
import com.obvolio.radar.tv.friend.view.IMSearchView;
import com.obvolio.radar.tv.search.PeriodRankPresenter;
import com.obvolio.radar.tv.search.SearchPresenter;
import com.obvolio.radar.tv.m.discovery.DiscoveryView;
import com.obvolio.radar.tv.m.discovery.PeriodRankView;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.bean.RoomSearchBean;
import com.obvolio.radar.tv.service.bean.RoomSearchItem;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.ui.adapter.HashTagAdapter;
import com.obvolio.radar.tv.ui.adapter.HomeSearchAdapter;
import com.obvolio.radar.tv.ui.adapter.ItemViewListener;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderFooterAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索，普通联系人，热门达人搜索
 * <p>
 */
public class HomeSearchActivity extends BaseActivity implements DiscoveryView, OnItemClickListener, PeriodRankView, IMSearchView {
    // 状态栏
    private View statusBarView;
    // 整个层
    private AppBarLayout appBarLayout;
    // 空视图
    private View noResultView;
    // 可以很多item的view
    private RecyclerView recyclerView;
    /**
     * Kept as a field because the scroll listener reads the first visible position from it to
     * decide when to preload.
     */
    private LinearLayoutManager layoutManager;
    // 展示结果的列表
    private List<RoomSearchItem> resultItems = new ArrayList<>();
    /**
     * Wraps the resultItems list instance itself, so every change to resultItems must be followed
     * by a notify call, and the list must never be replaced by a new one.
     */
    private HomeSearchAdapter resultAdapter;
    /**
     * Created in onCreate with the handler below, so its replies come back as handler messages; it
     * is destroyed in onDestroy.
     */
    private RoomManager searchService;
    private ProgressBar progressBar;
    // 提示文本
    private TextView tipsView;
    // 搜索输入框跟布局
    private View searchRootView;
    // 上方搜索框
    private EditText searchEditText;
    // 搜索框清空
    private ImageView clearButton;
    // 搜索输入框标题
    private TextView titleView;
    // 联系人搜索
    private ContactSearcher imSearchPresenter;
    /**
     * Its subscriptions are started only in type 1 mode; results come back through showPeriodRank.
     */
    private PeriodRankPresenter topStreamerPresenter;
    // 搜索关键字
    private String keyword;
    // 搜索类型
    private String searchCategory = "1";
    // 分页数
    private int page = 1;
    // 下页搜索数
    private int nextPage = 2;
    // 是否有更多
    private boolean hasMore = true;
    // 当前加载的总数
    private int lastLoadedCount = 0;
    // 是否可以隐藏键盘
    private boolean keyboardHideEnabled = true;

    /**
     * True after the coloured backgrounds have been applied and false after they are reset to
     * transparent, so the offset listener switches the backgrounds only once per crossing instead
     * of on every callback.
     */
    private boolean barTransparent;

    /**
     * Created in onCreate and unsubscribed in onDestroy.
     */
    private SearchPresenter hashTagLoader;
    private HashTagAdapter hashTagAdapter;
    /**
     * Shows hashtags under a header row, so adapter positions are one higher than hashTagAdapter
     * positions.
     */
    private RecyclerView hashTagRecyclerView;

    //1 = 热门搜索，2 = IM搜索
    public int searchType;

    /**
     * Receives RoomManager replies on the main thread; every message hides the progress bar before
     * the switch, whatever its what value.
     */
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case 505:
                    titleView.setText(getString(R.string.common_searchTitle_searchResult));
                    if (msg.obj != null) {
                        // The unchecked cast assumes RoomManager posts a List<RoomSearchBean> with
                        // what 505.
                        List<RoomSearchBean> items = (List<RoomSearchBean>) msg.obj;
                        //添加数据
                        if (items != null) {
                            //第一页的时候清除所有的数据
                            if (page == 1) {
                                // A first-page reply replaces the list instead of appending, so
                                // results for a new keyword never follow the old ones.
                                resultItems.clear();
                                appendResults(items);
                                // Moving page to 2 sends every later reply to the append branch;
                                // for example, the first reply moves page from 1 to 2, and the
                                // reply for nextPage 2 is then appended.
                                page = 2;
                            } else {
                                appendResults(items);
                                // Only later pages move nextPage on: after page 2 arrives,
                                // nextPage is 3. hasMore is set again here because loadMoreData
                                // cleared it while the request was pending.
                                nextPage++;
                                hasMore = true;
                            }
                            resultAdapter.notifyDataSetChanged();
                        }
                        noResultView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // With no list in the reply, page 1 means nothing matched, so the list is
                        // emptied and the empty view shown; on later pages it means the results
                        // have run out.
                        if (page == 1) {
                            resultItems.clear();
                            resultAdapter.notifyDataSetChanged();
                            noResultView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            // Clearing hasMore stops loadMoreData for good until resetSearch sets
                            // it again, and the pending footer is removed.
                            hasMore = false;
                            lastLoadedCount = 0;
                            removeLoadingFooter();
                            resultAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // The empty view is shown but resultItems are kept. Clearing lastLoadedCount lets
                // the scroll check pass again, but loadMoreData still returns while hasMore is
                // false.
                case 502:
                    titleView.setText(getString(R.string.common_searchTitle_searchResult));
                    noResultView.setVisibility(View.VISIBLE);
                    lastLoadedCount = 0;
                    removeLoadingFooter();
                    resultAdapter.notifyDataSetChanged();
                    break;
                // What 10 clears and hides the tips text.
                case 10:
                    hideTips();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The adapter reports row taps through onItemChanged with the row index; the other two
     * callbacks are left empty.
     */
    private ItemViewListener itemListener = new ItemViewListener() {
        @Override
        public void onItemChanged(int index) {
            LogUtil.debug("debug_log", "HomeSearchActivity--> onRecyclerItemClick() =" + index);

            //当是底部的时候，不允许触发，以及是否位置存在
            if (index != -1 && resultItems.size() > 0) {
                // Guards against an index past the end, for example one reported after the list
                // was cleared by a new search.
                if (index >= resultItems.size()) {
                    return;
                }
                //是底部的时候，不能触发点击事件
                if (resultItems.get(index).getPosition() == 1) {
                    return;
                }
                // Footer rows (position 1) are skipped above, and rows without a room are ignored
                // here.
                RoomSearchBean item = resultItems.get(index).getRoom();
                if (item == null) {
                    return;
                }
                // In type 2 mode the rows come from showSearchResults, where the uid is the
                // contact's account, so a tap opens a one-to-one chat.
                if (searchType == 2) {
                    openP2PChat(item);
                } else if (searchType == 1) {
                    // In type 1 mode a live status of 1 opens the live stream, 2 opens the
                    // profile, and any other value does nothing.
                    int status = item.getLiveStatue();
                    if (status == 1) {
                        openRoom(item);
                    } else if (status == 2 || searchType == 2) {
                        openProfile(item);
                    }
                }
            }
        }

        @Override
        public void onItemClick(View v, int postion) {

        }

        @Override
        public void onItemLongClick(View v, int postion) {

        }
    };

    /**
     * 重新开始搜索，在关键字改变的时候触发
     */
    private void resetSearch(String keyword) {
        // Returns paging to its starting state before the request, so the reply replaces the list;
        // for example, after scrolling to nextPage 4, typing one more letter sets nextPage back to
        // 2.
        page = 1;
        nextPage = 2;
        hasMore = true;
        searchFirstPage(keyword);
    }

    /**
     * Removes the footer first, so new rows follow the last real result, and marks each row as
     * position 2 so that taps and the scroll listener treat it as a room result; the caller must
     * notify the adapter.
     */
    private void appendResults(List<RoomSearchBean> results) {
        removeLoadingFooter();
        for (RoomSearchBean result : results) {
            RoomSearchItem resultItem = new RoomSearchItem();
            resultItem.setPosition(2);
            resultItem.setRoom(result);
            resultItems.add(resultItem);
        }
    }


    /**
     * Adds a black view with the status-bar height to the content container; it is called after
     * setContentView, so it is added after the inflated layout.
     */
    private void addStatusBarPlaceholder() {
        statusBarView = new View(this);
        statusBarView.setBackgroundColor(getResources().getColor(R.color.black));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(this));
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        container.addView(statusBarView, layoutParams);
    }


    private void hideTips() {
        tipsView.setVisibility(View.GONE);
        tipsView.setText("");
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // Caps paging: a nextPage above 1000 is never requested.
        if (nextPage > 1000) {
            return;
        }
        if (!hasMore) {
            return;
        }
        LogUtil.debug("debug_log", "HomeSearchActivity-->loadMoreData()");
        // The page number goes as a string, like the other values in the request JSON.
        requestSearch(keyword, nextPage + "", searchCategory);
        // Cleared right after sending, so further scroll callbacks cannot request the same page
        // again until the handler sets hasMore back on a later-page reply.
        hasMore = false;
        //按需添加加载更多的底部view到列表中
        if (resultAdapter.getItemCount() >= 20) {
            RoomSearchItem resultItem = new RoomSearchItem();
            resultItem.setPosition(1);
            resultItems.add(resultItem);
            resultAdapter.notifyItemInserted(resultItems.size() - 1);
        }
    }

    /**
     * 完成加载后将spinner移除
     */
    private void removeLoadingFooter() {
        // Removes the last row only if it is the footer (position 1) and does not notify the
        // adapter; every caller notifies afterwards.
        int itemCount = resultItems.size();
        if (itemCount >= 1) {
            if (resultItems.get(itemCount - 1).getPosition() == 1) {
                resultItems.remove(itemCount - 1);
            }
        }
    }

    /**
     * 初始化view 控件
     */
    private void initViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.home_search_appbar_layout);
        noResultView = findViewById(R.id.home_search_no_result);
        recyclerView = (RecyclerView) findViewById(R.id.home_search_recyclerview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        //列表优化
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(HomeSearchActivity.this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // 添加分隔线
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(ContextCompat.getColor(this, R.color.divider_color)).build());
        tipsView = (TextView) findViewById(R.id.tips_activity);

        searchRootView = findViewById(R.id.search_root);
        searchEditText = (EditText) findViewById(R.id.search_edittext);
        searchEditText.setHint(" " + getString(R.string.common_button_search));
        clearButton = (ImageView) findViewById(R.id.search_clear);
        //输入框上方文本
        titleView = (TextView) findViewById(R.id.search_top_streamer_title);

        hashTagRecyclerView = findViewById(R.id.recyclerview_hash);
        hashTagRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        hashTagAdapter = new HashTagAdapter(this);
        hashTagAdapter.setOnItemClickListener(this);
        // The header sits at position 0, which is why the divider is hidden there and why
        // onItemClick subtracts one.
        HeaderFooterAdapter headerFooterAdapter = new HeaderFooterAdapter(hashTagAdapter);
        headerFooterAdapter.addHeader(getLayoutInflater().inflate(R.layout.item_search_hash_tag_head, hashTagRecyclerView, false));

        hashTagRecyclerView.setAdapter(headerFooterAdapter);
        HorizontalDividerItemDecoration.Builder dividerDecoration = new HorizontalDividerItemDecoration.Builder(this);
        dividerDecoration.color(getResources().getColor(R.color.hash_tag_div))
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView recyclerView) {
                        return position == 0;
                    }
                })
                .margin(ScreenUtil.dip2px(this, 12f), 0)
                .size(ScreenUtil.dip2px(this, 0.33f));
        hashTagRecyclerView.addItemDecoration(dividerDecoration.build());

        // Posted so that focus is requested once the view is attached and laid out.
        searchEditText.post(new Runnable() {
            @Override
            public void run() {
                searchEditText.requestFocus();
            }
        });
    }

    private void setListener() {
        //监听滑动
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is compared with the bottom of the search box to decide when the bar
                // needs an opaque background.
                int searchBottom = searchRootView.getBottom();
                int height = appBarLayout.getTotalScrollRange();
                LogUtil.debug("debug_log", "HomeSearchActivity" +
                        " --> totalScrollRange = " + height +
                        "  verticalOffset = " + i
                        + " searchBottom =" + searchBottom);
                // For example, with searchBottom 150, an offset of -200 applies the coloured
                // backgrounds, and scrolling back to -100 restores transparency; the flag makes
                // each switch happen once.
                if (barTransparent && (i == 0 || Math.abs(i) < searchBottom)) {
                    searchRootView.setBackgroundResource(android.R.color.transparent);
                    appBarLayout.setBackgroundResource(android.R.color.transparent);
                    barTransparent = false;
                } else if (!barTransparent && (Math.abs(i) == height || Math.abs(i) >= searchBottom)) {
                    appBarLayout.setBackgroundResource(R.color.home_search_bg);
                    searchRootView.setBackground(ContextCompat.getDrawable(HomeSearchActivity.this, R.drawable.gradient_home_search_search_root));
                    barTransparent = true;
                }
                // 列表上滑时隐藏软键盘
                if (keyboardHideEnabled) {
                    // Only the first upward scroll of more than 5 pixels hides the keyboard; the
                    // next text change enables this again.
                    if (i < -5) {
                        hideSoftboard();
                        keyboardHideEnabled = false;
                    }
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newKeyword = s.toString();
                // Empty text clears the results without sending a request; keyword keeps its last
                // non-empty value.
                if (TextUtils.isEmpty(s)) {
                    noResultView.setVisibility(View.GONE);
                    resultItems.clear();
                    lastLoadedCount = 0;
                    resultAdapter.notifyDataSetChanged();
                } else {
                    keyword = newKeyword;
                    // Type 2 searches contacts on every keystroke; any other type restarts the
                    // paged room search from page 1.
                    if (searchType == 2) {
                        imSearchPresenter.search(keyword);
                    } else {
                        resetSearch(keyword);
                    }
                }

                // Expands the app bar so that new results are seen from the top.
                appBarLayout.setExpanded(true);
                keyboardHideEnabled = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key resends the room search for the current text in either mode,
                // hides the keyboard and the hashtag list, and consumes the action even when the
                // text is empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    String newKeyword = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(newKeyword)) {
                        keyword = newKeyword;
                        resetSearch(keyword);
                        hideSoftKeyboard(searchEditText);
                        hashTagRecyclerView.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });

        // The clear button closes the screen through finish(), which also plays the slide-out
        // animation.
        clearButton.setOnClickListener(view ->
                finish());

        //recyclerview的滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Preloads when at most 10 rows remain from the first visible one: with 30 rows
                // and row 21 first visible, 30 - 21 = 9, so the next page is requested once for
                // the count of 30.
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                int itemCount = resultAdapter.getItemCount();
                if (itemCount >= 20 && itemCount != lastLoadedCount && itemCount - firstPosition <= 10) {
                    // Loading starts only when the first visible row is a room result, so the
                    // footer and contact or ranking rows never trigger it.
                    if (resultItems.get(firstPosition).getPosition() == 2) {
                        lastLoadedCount = itemCount;
                        loadMoreData();
                        LogUtil.debug("debug_log", "HomeSearchActivity --》 预加载 更多数据");
                    }
                }
            }
        });
    }

    /**
     * 搜索首页
     */
    private void searchFirstPage(String newKeyword) {
        // Only page is reset here; resetSearch also resets nextPage and hasMore.
        page = 1;
        requestSearch(newKeyword, page + "", searchCategory);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing -1 as the enter animation leaves only the slide-right exit for this screen.
        overridePendingTransition(-1, R.anim.slide_right_out);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard(View v) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window of the given view and then drops that view's focus.
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        v.clearFocus();
    }

    public void showSoftKeyboard(View v) {
        // The keyboard is shown only if the view actually takes focus.
        if (v.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideSoftKeyboard(searchEditText);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the screen runs in type 1 mode.
        searchType = getIntent().getIntExtra("type", 1);
        setContentView(R.layout.activity_home_search);
        addStatusBarPlaceholder();
        // The transition name matches the "search" name passed to makeSceneTransitionAnimation in
        // start(), so the shared element animates into this view.
        ViewCompat.setTransitionName(findViewById(R.id.search_animation_view), "search");
        findViewById(android.R.id.content).setBackgroundResource(R.drawable.gradient_home_search_bg);
        initViews();
        setListener();
        //检索服务
        searchService = new RoomManager(HomeSearchActivity.this, handler);
        topStreamerPresenter = new PeriodRankPresenter(this);
        imSearchPresenter = new ContactSearcher(this);
        if (searchType == 1) {
            topStreamerPresenter.initSubscriptions();
        }

        // Listeners attached earlier in setListener use resultAdapter, which is assigned only
        // here.
        resultAdapter = new HomeSearchAdapter(HomeSearchActivity.this, resultItems, itemListener);
        recyclerView.setAdapter(resultAdapter);
        hashTagLoader = new SearchPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchService.destroy();
        //清空消息
        handler.removeCallbacksAndMessages(null);
        hashTagLoader.unsubscribeAll();
        topStreamerPresenter.unsubscribeAll();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void openP2PChat(RoomSearchBean addressItem) {
        //P2P chat
        ImUtil.openChat(this, addressItem.getUid(),
                SessionTypeEnum.P2P.getValue(), ImUtil.routeDetail);
    }

    /**
     * Replaces the list with contact rows; only ContactItem entries are kept, and the empty view
     * is shown when nothing matched while the search box holds text.
     */
    @Override
    public void showSearchResults(List<IMSearchItem> items) {
        titleView.setText(getString(R.string.common_searchTitle_searchResult));
        if (items == null || (items.size() == 0 && !TextUtils.isEmpty(searchEditText.getText()))) {
            noResultView.setVisibility(View.VISIBLE);
        } else {
            noResultView.setVisibility(View.GONE);
        }
        resultItems.clear();
        for (IMSearchItem searchItem : items) {
            if (searchItem instanceof ContactItem) {
                UserInfo userInfo = ((ContactItem) searchItem).getNimUserInfo();
                RoomSearchBean room = new RoomSearchBean();
                room.setUname(userInfo.getName());
                room.setUserImg(userInfo.getAvatar());
                room.setUid(userInfo.getAccount());
                RoomSearchItem resultItem = new RoomSearchItem();
                resultItem.setPosition(3);
                resultItem.setRoom(room);
                resultItems.add(resultItem);
            }
        }
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Left empty; an empty result is handled in showSearchResults.
     */
    @Override
    public void showEmpty() {

    }

    /**
     * Appends ranking entries as position 3 rows without clearing the list first, and sets the
     * title to the top-streamer text.
     */
    @Override
    public void showPeriodRank(List<PeriodRankResponse.PeriodRankBean> result) {
        titleView.setText(getString(R.string.search_title_topStreamer));

        for (PeriodRankResponse.PeriodRankBean period : result) {
            RoomSearchBean room = new RoomSearchBean();
            room.setUname(period.getUname());
            room.setNickName(room.getNickName());
            room.setUserImg(period.getUserimg());
            room.setIs_real(period.getIsReal());
            room.setLiveStatue(period.getLiveStatus());
            room.setId(period.getId());
            room.setImRoomid(period.getImRoomid());
            room.setUid(period.getUid());
            room.setOnlineNum(period.getOnlineNum());
            room.setPullUrl(period.getPullUrl());
            room.setSdk(period.getSdk());
            room.setChannelName(period.getChannelName());
            room.setBroadcast(period.getBroadcast());

            RoomSearchItem resultItem = new RoomSearchItem();
            resultItem.setPosition(3);
            resultItem.setRoom(room);
            resultItems.add(resultItem);
        }
        resultAdapter.notifyDataSetChanged();
    }

    private void openRoom(RoomSearchBean item) {
        StreamLauncher.pullStream(this, toFeaturedItemInfo(item));
    }

    private void openProfile(RoomSearchBean item) {
        ViewProfileActivity.startWithUid(this, 1, item.getUid());
    }

    /**
     * Starts the screen with a shared-element transition from the given view, named "search", and
     * passes the mode as the "type" extra.
     */
    public static void start(Activity context, View view, int type) {
        Intent starter = new Intent(context, HomeSearchActivity.class);
        starter.putExtra("type", type);

        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, "search").toBundle();
        ContextCompat.startActivity(context, starter, bundle);
    }

    /**
     * 发送相应的请求
     *
     * @param keywords 搜索的关键字
     * @param page     搜索的页，底下给出的是接口实例json
     * @param scateId  搜索类型
     *                 {
     *                 "skwd":"abc",
     *                 "stype":"1",
     *                 "page":"1"
     *                 }
     */
    private void requestSearch(String keywords, String page, String scateId) {
        // Builds the request body with the keys skwd, page and stype; if building or sending
        // throws, the trace is printed and no request is sent.
        try {
            JSONObject json = new JSONObject();
            json.put("skwd", keywords);
            json.put("page", page);
            json.put("stype", scateId);
            searchService.searchRooms(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream and owner fields that StreamLauncher needs from a search row into a
     * FeaturedItemInfo.
     */
    private FeaturedItemInfo toFeaturedItemInfo(RoomSearchBean currentItem) {
        FeaturedItemInfo featuredItemInfo = new FeaturedItemInfo();
        featuredItemInfo.setId(currentItem.getId());
        featuredItemInfo.setImRoomid(currentItem.getImRoomid());
        featuredItemInfo.setUid(currentItem.getUid());
        featuredItemInfo.setUname(currentItem.getUname());
        featuredItemInfo.setUserimg(currentItem.getUserImg());
        featuredItemInfo.setOnline_num(currentItem.getOnlineNum());
        featuredItemInfo.setPull_url(currentItem.getPullUrl());
        featuredItemInfo.setLive_status(currentItem.getLiveStatue());
        featuredItemInfo.setIs_real(currentItem.getIs_real());

        featuredItemInfo.setSdk(currentItem.getSdk());
        featuredItemInfo.setChannelName(currentItem.getChannelName());
        featuredItemInfo.setBroadcast(currentItem.getBroadcast());

        return featuredItemInfo;
    }

    /**
     * Called for hashtag taps; the position counts the header row, hence the minus one.
     */
    @Override
    public void onItemClick(View view, int position) {
        startActivity(HashTagStreamActivity.newIntent(this, hashTagAdapter.getItem(position - 1)));
    }
}
