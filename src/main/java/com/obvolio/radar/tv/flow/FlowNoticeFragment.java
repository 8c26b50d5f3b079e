/*
 * Shows a list of notices in an XRecyclerView under a SwipeRefreshLayout, filled by
 * NoticePresenter through the NoticeView callbacks. The "newsPortal" argument picks the mode.
 * Portal 1 loads the whole set at once and filters it locally into all and followed lists. Other
 * portals page by 20 with a time cursor. The shared noticeType field tells the result handler
 * whether to replace or append. A tapped notice opens its post, straight from the local ORMLite
 * table when the post is cached, otherwise after fetching it by id.
 */
package com.obvolio.radar.tv.flow;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.j256.ormlite.dao.Dao;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.adapter.NoticeAdapter;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.MaxMomentTipsResponse;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.cache.FlowDbHelper;
import com.obvolio.radar.tv.flow.database.table.FlowPostTable;
import com.obvolio.radar.tv.flow.flow.notice.NoticePresenter;
import com.obvolio.radar.tv.flow.flow.notice.NoticeView;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.image.ImageDetailActivity;
import com.obvolio.radar.tv.ui.adapter.ItemActionListener;
import com.obvolio.radar.tv.ui.view.recyclerview.LoadMoreView;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.ui.fragment.BaseFragment;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class FlowNoticeFragment extends BaseFragment implements XRecyclerView.OnLoadMoreListener, OnItemClickListener, NoticeView {

  private NoticeAdapter adapter;

  /**
   * Package-private so FlowNoticeFragment_ViewBinding can assign it during ButterKnife.bind in
   * onCreateView, which must run before onViewCreated uses it.
   */
  XRecyclerView xRecyclerView;

  SwipeRefreshLayout mSwipeRefreshLayout;

  public FlowApiManager apiManager;

  private NoticePresenter noticePresenter;

  /**
   * Value 1 selects whole-list mode with local filtering; any other value selects paged loading.
   */
  private int portal;

  /**
   * "1" makes the next result replace the list and "2" appends it (see addNoticesToList). It is set
   * right after each request is issued.
   */
  public String noticeType = "1";

  /**
   * The single post fetch in flight; openNotice and openImageDetail both cancel it before starting
   * their own, so only the latest tap's fetch completes.
   */
  private Subscription subscription;

  /**
   * The type passed to setNoticeType (10 or 11 on portal 1), forwarded to every load call.
   */
  public int noticeChannel = 10;

  /**
   * Portal 1 only: the last full result, kept so setNoticeType can switch views without a reload.
   */
  private List<FlowNotice> allNotices = new ArrayList<>();

  /**
   * Portal 1 only: the subset of allNotices whose isFollow is 1.
   */
  private List<FlowNotice> followNotices = new ArrayList<>();

  /**
   * Created lazily by getLocalPosts on first use.
   */
  private Dao<FlowPostTable, Integer> postDao;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_notice, container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels the presenter's work and any pending post fetch so their callbacks stop after the
    // fragment is destroyed.
    noticePresenter.unsubscribeAll();
    if(subscription != null && !subscription.isUnsubscribed()){
      subscription.unsubscribe();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
     // Looks up the same id the ButterKnife binding already assigned to this field.
     mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
    //设置刷新监听事件
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        if (noticePresenter != null && portal != 1) {
          // The normal footer is the one used after a full page, so paging is re-enabled
          // before the reload.
          xRecyclerView.setFooterState(LoadMoreView.STATE_NORMAL);
          // The reload requests as many items as are on screen, with a floor of 20: 35 shown
          // requests 35, and 12 shown requests 20. Type "1" with an empty cursor asks for the
          // newest items.
          int size = 20;
          if (adapter.getItems() != null && adapter.getItems().size() > 20) {
            size = adapter.getItems().size();
          }
          noticePresenter.loadMoreNotices(size, "1", "", noticeChannel);
          noticeType = "1";
        } else if(portal == 1) {
          // Portal 1 has no paging, so a refresh reloads the whole set.
          noticePresenter.loadNotices(noticeChannel);
        }
      }
    });
    xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    xRecyclerView.setOnLoadMoreListener(this);

    RecyclerView recyclerView = xRecyclerView.getRecyclerView();
    HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(getActivity()).marginResId(
        R.dimen.spacing_medium_bt, R.dimen.o_margin).colorResId(R.color.conm_div_color).sizeResId(R.dimen.divider_height).build();
    recyclerView.addItemDecoration(decoration);

    // The adapter must exist before any load, because showNotices writes into it.
    initAdapter();
    apiManager = new FlowApiManager();
    noticePresenter = new NoticePresenter(this);
    // A missing "newsPortal" key reads as 0, which selects paged mode.
    portal = getArguments().getInt("newsPortal");
    LogUtil.debug("debug_log", "FlowNoticeFragment --> newsPortal = " + portal);
    if (portal == 1) {
      noticePresenter.loadNotices(noticeChannel);
    } else {
      loadNotices(noticeChannel);
    }
    setAdapterListener();
  }

  public void showClearDialog(final int size) {
    if (noticePresenter != null) {
      DialogUtil.showTwoButtonDialog(getActivity(), null, getString(R.string.flow_notice_clear_title), getString(R.string.sure),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // The list itself is emptied in showUnreadCount, not here.
              noticePresenter.loadUnreadCount(noticeChannel);
              dialog.dismiss();
            }
          }, getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
    }
  }

  /**
   * On portal 1 this only swaps the adapter to a cached list, and a type other than 10 or 11
   * leaves the items as they are. Other portals clear the list and load the first page of the new
   * channel.
   */
  public void setNoticeType(int type) {
    noticeChannel = type;
    if(portal == 1){
       if(type == 10){
         adapter.setItems(allNotices);
       }else if(type == 11){
         adapter.setItems(followNotices);
       }
       adapter.notifyDataSetChanged();
    }else{
      clearAdapter();
      loadNotices(noticeChannel);
    }
  }

  @Override
  public void showUnreadCount(int count) {
    clearAdapter();
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onLoadMore() {
    LogUtil.debug("debug_log", "FlowNoticeFragment --> onLodMore()");
    if (noticePresenter != null && portal != 1) {
      if (adapter.getItems() != null && adapter.getItems().size() > 15) {
        noticePresenter.loadMoreNotices(20, "2", getLastNoticeTime(), noticeChannel);
        noticeType = "2";
      }
    }
  }

  @Override
  public void showNotices(List<FlowNotice> notices) {
    // addNoticesToList runs first because it and markNoticesRead both read the noticeType set when
    // the request was issued. An empty or null result leaves the portal 1 caches untouched.
    setRefreshing(false);
    addNoticesToList(notices);
    markNoticesRead();
    if(portal == 1 && notices != null && notices.size() > 0){
      allNotices.clear();
      followNotices.clear();
      allNotices.addAll(notices);
      for(FlowNotice fn : allNotices){
        if(fn.getIsFollow() == 1){
          followNotices.add(fn);
        }
      }
    }
  }

  private void loadNotices(int noticeChannel) {
    noticePresenter.loadMoreNotices(20, "1", "", noticeChannel);
    noticeType = "1";
  }

  private void setRefreshing(boolean refreshing) {
    if (mSwipeRefreshLayout != null) {
      if (refreshing) {
        mSwipeRefreshLayout.setRefreshing(true);
      } else {
        mSwipeRefreshLayout.setRefreshing(false);
      }
    }
  }

  /**
   * Takes the smaller of the first and last item times, so the cursor is the oldest time whichever
   * way the list is sorted. First 1700 and last 1200 give "1200". An empty list gives "0".
   */
  private String getLastNoticeTime() {
    if (adapter.getItemCount() > 0) {
      List<FlowNotice> notices = adapter.getItems();
      long time1 = 0;
      long time2 = 0;
      if (notices != null && adapter.getItems().size() > 0) {
        time1 = adapter.getItems().get(0).getTime();
        time2 = adapter.getItems().get(adapter.getItems().size() - 1).getTime();
      }
      if (time1 < time2) {
        return String.valueOf(time1);
      } else {
        return String.valueOf(time2);
      }
    }
    return String.valueOf(0);
  }

  /**
   * Notice type "1" or "3" opens the detail with stream type 2, and "2" with 1. When the post is
   * cached, the detail gets the post id, and any other type opens nothing. Otherwise the post is
   * fetched, any other type defaults to 2, and the detail gets the fetched FlowPost.
   */
  private void openNotice(FlowNotice notice,int position) {
    if(notice == null || notice.getMoment() == null){
      return;
    }
    String postId = notice.getMoment().getId();
    List<FlowPostTable> lists = getLocalPosts(postId);
    if (lists != null && lists.size() > 0) {
      if (notice.getType().equals("1")) {
        Intent intent = PostDetailActivity.createIntent(getActivity(), 2, postId);
        getActivity().startActivity(intent);
      } else if (notice.getType().equals("2")) {
        Intent intent = PostDetailActivity.createIntent(getActivity(), 1, postId);
        getActivity().startActivity(intent);
      } else if (notice.getType().equals("3")) {
        Intent intent = PostDetailActivity.createIntent(getActivity(), 2, postId);
        getActivity().startActivity(intent);
      }
    } else {
      if (postId != null) {
        if (subscription != null) {
          subscription.unsubscribe();
        }
        int streamType = 2;
        if (notice.getType().equals("1")) {
          streamType = 2;
        }else if (notice.getType().equals("2")) {
          streamType = 1;
        } else if (notice.getType().equals("3")) {
          streamType = 2;
        }
        final int type =streamType ;
        subscription = apiManager.getMomentsById(postId)
            .compose(SchedulerTransformer.create())
            .subscribe(new DefaultSubscriber<BaseGsonResponse<List<FlowPost>>>() {
              @Override
              public void onNext(BaseGsonResponse<List<FlowPost>> response) {
                if (response.isSuccess() && !response.getData().isEmpty()) {
                  List<FlowPost> posts = response.getData();
                  if (posts == null || posts.size() < 1) {
                    return;
                  }
                  // A post with status "0" is not opened. Its row text, if the row is still laid
                  // out, and a toast both show the flowDeleted string.
                  if (posts.get(0).getStatus().equals("0")) {
                    View child = xRecyclerView.getRecyclerView().getLayoutManager().findViewByPosition(position);
                    if (child != null) {
                      TextView content = child.findViewById(R.id.content);
                      content.setText(getString(R.string.flow_activity_flowDeleted));
                    }
                    ToastUtil2.show(xRecyclerView.getContext(), getString(R.string.flow_activity_flowDeleted));
                  } else {
                    Intent intent = PostDetailActivity.createIntent(getActivity(), type, response.getData().get(0));
                    getActivity().startActivity(intent);
                  }
                }
              }
            });
      }
    }

  }

  /**
   * Matches postId against the db_id column. Returns null when the DAO cannot be obtained or the
   * query throws, and openNotice treats that the same as no cached post.
   */
  private List<FlowPostTable> getLocalPosts(String postId) {
    try {
      if (postDao == null) {
        postDao = FlowDbHelper.getInstance(App.getAppContext()).getDao(FlowPostTable.class);
      }
      if (postDao != null) {
        List<FlowPostTable> lists = postDao.queryForEq("db_id", postId);
        LogUtil.debug("debug_log", "FlowNoticeFragment --> lists =" + lists);
        return lists;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private void initAdapter() {
    adapter = new NoticeAdapter(getActivity());
    adapter.setOnItemClickListener(this);
    xRecyclerView.setAdapter(adapter);
  }

  /**
   * Empties the adapter's own list in place without notifying it; each caller triggers the redraw
   * itself.
   */
  private void clearAdapter() {
    if(adapter.getItems() != null){
      adapter.getItems().clear();
    }
  }

  private void setAdapterListener() {
    adapter.setListener(itemClickListener);
  }

  @Override
  public void onItemClick(View view, int position) {
    if(adapter.getItems() != null){
      // The click position indexes the adapter's list directly.
      openNotice(adapter.getItems().get(position),position);
    }
  }


  /**
   * Type "1" replaces the list and any other type appends at its end. A page of 20 or more leaves
   * the footer in normal state because more may follow, while 7 hides it. Portal 1 always hides
   * the footer. A null or empty result changes nothing but hides the footer.
   */
  private void addNoticesToList(List<FlowNotice> notices) {
    if (notices != null && notices.size() > 0) {
      LogUtil.debug("debug_log", "FlowNoticeFragment --> size = " + notices.size());
      if (noticeType.equals("1")) {
        clearAdapter();
        adapter.addItems(0, notices);
      } else {
        adapter.addItems(adapter.getItems().size(), notices);
      }
      if (notices.size() >= 20) {
        xRecyclerView.setFooterState(LoadMoreView.STATE_NORMAL);
      } else {
        xRecyclerView.setFooterState(LoadMoreView.STATE_HIDE);
      }
      if (portal == 1) {
        xRecyclerView.setFooterState(LoadMoreView.STATE_HIDE);
      }
    } else {
      xRecyclerView.setFooterState(LoadMoreView.STATE_HIDE);
    }
    adapter.notifyDataSetChanged();
  }



  /**
   * Runs only after a first-page load. It takes the larger of the first and last item times (1200
   * and 1700 give 1700), reports it with setMaxMomentTips, and stores it under a key ending in the
   * uid from preferences. initSubscriptions is called even when nothing is marked.
   */
  private void markNoticesRead() {
    List<FlowNotice> notices = adapter.getItems();
    if (notices != null && notices.size() > 0 && noticeType.equals("1")) {
      long time1 = notices.get(0).getTime();
      long time2 = notices.get(notices.size() - 1).getTime();
      long lastEditTime;
      if (time2 > time1) {
        lastEditTime = time2;
      } else {
        lastEditTime = time1;
      }
      String uid = PrefsUtil.getString(App.getAppContext(), "uid");
      apiManager.setMaxMomentTips(lastEditTime + "")
          .compose(SchedulerTransformer.create())
          .subscribe(new DefaultSubscriber<BaseGsonResponse<MaxMomentTipsResponse>>() {
            @Override
            public void onNext(BaseGsonResponse<MaxMomentTipsResponse> response) {
              LogUtil.debug("debug_log", "FlowNoticeFragment--> code = " + response.getCode() + "  message = " + response.getMessage());
            }
          });
      LogUtil.debug("debug_log", "FlowNoticeFragment --> 上报的已读的最大时间 time = " + lastEditTime);
      PrefsUtil.putLong(App.getAppContext(), "flow_notice_last_read_time_" + uid, lastEditTime);
    }
    noticePresenter.initSubscriptions();
  }

  /**
   * Sets no arguments, yet onViewCreated reads "newsPortal" from them, so the caller has to set
   * them before the view is created.
   */
  public static FlowNoticeFragment newInstance() {
    return new FlowNoticeFragment();
  }

  /**
   * Acts only on FlowNotice items whose moment has a non-empty url; it ignores other taps.
   */
  private ItemActionListener itemClickListener = new ItemActionListener() {
    @Override
    public void onItemAction(View v, int position, Object item) {
      if (item instanceof FlowNotice) {
        String url = "";
        FlowNotice notice = (FlowNotice) item;
        if (notice.getMoment() != null) {
          url = notice.getMoment().getUrl();
        }
        if (!TextUtils.isEmpty(url)) {
          openImageDetail(v, url, position);
        }
      }

    }
  };

  /**
   * Does nothing unless App.userInfo is set. The post is fetched again, and only status "1" opens
   * the image viewer from the tapped view. Any other status changes the row text to the
   * flowDeleted string, with no toast.
   */
  private void openImageDetail(final View v, final String url, final int position) {
    // 打开查看大图
    if (App.userInfo != null) {
      final FlowNotice notice = adapter.getItems().get(position);
      if (notice == null || notice.getMoment() == null) {
        return;
      }
      String postId = notice.getMoment().getId();
      if (subscription != null) {
        subscription.unsubscribe();
      }
      subscription = apiManager.getMomentsById(postId)
          .compose(SchedulerTransformer.create())
          .subscribe(new DefaultSubscriber<BaseGsonResponse<List<FlowPost>>>() {
            @Override
            public void onNext(BaseGsonResponse<List<FlowPost>> response) {
              if (response.isSuccess() && !response.getData().isEmpty()) {
                List<FlowPost> posts = response.getData();
                if (posts == null || posts.size() < 1) {
                  return;
                }
                if (posts.get(0).getStatus().equals("1")) {
                  startActivity(ImageDetailActivity.createIntentFromView(getActivity(), v, url));
                } else {
                  View child = xRecyclerView.getRecyclerView().getLayoutManager().findViewByPosition(position);
                  if (child != null) {
                    TextView content = child.findViewById(R.id.content);
                    content.setText(getString(R.string.flow_activity_flowDeleted));
                  }
                }
              }
            }
          });
    }

  }
}
