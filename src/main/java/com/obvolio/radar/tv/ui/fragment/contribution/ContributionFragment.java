/*
 * Shows a paged contribution ranking for one anchor, with a header card for the top contributor
 * and overall totals. Requests go through RoomManager, and replies come back as messages on
 * messageHandler: code 501 carries data to showContributeList, while 500 and 502 trigger at most
 * one retry. The paging fields (page, nextPage, refreshing, hasMore) are shared by refreshList,
 * loadMore and showContributeList, so a reply decides whether the list is replaced or appended.
 * The service is built in onCreate before onViewCreated requests the first page, and the scroll
 * and refresh listeners are wired in onActivityCreated.
 */
package com.obvolio.radar.tv.ui.fragment.contribution;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.userinfo.data.ContributeListData;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.image.ImageDetailActivity;
import com.obvolio.radar.tv.ui.adapter.ContributionAdapter2;
import com.obvolio.radar.tv.ui.adapter.ItemActionListener;
import com.obvolio.radar.tv.ui.adapter.OnPageChangeListener;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.ui.image.UserIconBinder;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderFooterAdapter;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.StringUtility;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContributionFragment extends Fragment implements OnPageChangeListener,
    ItemActionListener {
  private String anchorId;
  private Context context;
  private RecyclerView contributionList;
  private ContributionAdapter2 adapter;
  private RoomManager contributionService;
  private PullRefreshLayout refreshLayout;
  private List<ContributionBean> contributions = new ArrayList<>();
  private ImageView avatarView;
  private ImageView realIconView;
  private TextView nameView;
  private ImageView streamLevelView;
  private RoundCornerProgressBar progressBar;
  private TextView starBucksView;
  /**
   * After the first good reply, page and nextPage move in step. For example, reply to page 1 gives
   * page=2, nextPage=2; loadMore then asks for 2, and its reply gives page=3, nextPage=3.
   */
  private int page = 1;
  private int nextPage = 2;
  private boolean refreshing = false;
  private boolean hasMore = true;
  private int profileType;
  private boolean canOpenProfile;
  private int retryCount = 0;
  /**
   * getActivity() is evaluated at field initialisation, before the fragment is attached; onAttach
   * supplies the real context through setContext.
   */
  private BaseHandler messageHandler = new BaseHandler(getActivity()) {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Every reply, good or failed, stops the pull-to-refresh spinner.
      refreshLayout.setRefreshing(false);
      switch (msg.what) {
        case 500:
        case 502:
          // retry the current page once on failure
          if (retryCount < 1) {
            requestPage(page);
            retryCount++;
          } else {
            // On the second failure in a row the counter resets and hasMore is set back to true,
            // so a later scroll can call loadMore again.
            retryCount = 0;
            hasMore = true;
          }
          break;
        case 501:
          retryCount = 0;
          ContributeListData contributeListData = (ContributeListData) msg.obj;
          showContributeList(contributeListData);
          break;
      }
    }
  };

  /**
   * Leaves nextPage, refreshing and hasMore as they are; it is only called from onViewCreated.
   */
  private void resetToFirstPage() {
    page = 1;
    requestPage(1);
  }

  private void loadMore() {
    // 最多加载到第1000页.
    if (nextPage > 1000) {
      return;
    }
    // 正在刷新中，不能再执行刷新的动作.
    if (!hasMore) {
      return;
    }

    requestPage(nextPage);
    // Blocks further loadMore calls until a non-empty page comes back or the request fails twice.
    // An empty page leaves it false, which stops paging.
    hasMore = false;
  }

  /**
   * Resets every paging field. refreshing=true sends the reply down the replace branch of
   * showContributeList, which clears the list instead of appending.
   */
  private void refreshList() {
    page = 1;
    refreshing = true;
    nextPage = 2;
    hasMore = true;
    requestPage(page);
  }

  private void setupListeners() {
    refreshLayout.setOnRefreshListener(new PullRefreshLayout.RefreshListener() {
      @Override public void onRefresh() {
        refreshList();
      }
    });

    contributionList.addOnScrollListener(new OnRcvScrollListener() {
      @Override public void onLoadMore() {
        loadMore();
      }
    });
  }

  /**
   * Sends the rank type "total", the page number as text and anchorId; the result arrives later on
   * messageHandler.
   */
  private void requestPage(int page) {
    contributionService.loadRoomInnerRank("total", page + "", anchorId);
  }


  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setupListeners();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    LogUtil.debug("debug_log", "ContributionFragment-->context=" + context);
    this.context = context;
    messageHandler.setContext(context);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built with the application context and messageHandler, so every result is delivered as a
    // handler message.
    contributionService =
        new RoomManager(App.getAppContext(), messageHandler);
    // Without arguments anchorId stays null. With arguments, canOpenProfile defaults to true and
    // profileType to 0 when the keys are absent.
    if (getArguments() != null) {
      anchorId = getArguments().getString("records_get_anchorid");
      canOpenProfile = getArguments().getBoolean("can_open_profile", true);
      profileType = getArguments().getInt("profile_type");
    }
    if (TextUtils.isEmpty(anchorId)) {
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View rootView = inflater.inflate(R.layout.fragment_contribution_list, container, false);

    // Inflated with no parent because HeaderFooterAdapter places it above the rows rather than the
    // layout holding it.
    View headView = inflater.inflate(R.layout.head_contributor, null);
    avatarView = (ImageView) headView.findViewById(R.id.contributor_user_img);
    realIconView = (ImageView) headView.findViewById(R.id.contributor_user_is_real);
    nameView = (TextView) headView.findViewById(R.id.contributor_user_name);
    streamLevelView = (ImageView) headView.findViewById(R.id.contributor_anchor_streamer_level);
    progressBar = (RoundCornerProgressBar) headView.findViewById(R.id.contributor_round_progress_bar);
    starBucksView = (TextView) headView.findViewById(R.id.contributor_star_bucks);

    refreshLayout =
        (PullRefreshLayout) rootView.findViewById(R.id.recyclerview_contribute_refresh);
    contributionList = (RecyclerView) rootView.findViewById(R.id.contribution_list);

    contributionList.setHasFixedSize(true);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    contributionList.setLayoutManager(linearLayoutManager);

    //border
    contributionList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
        .colorResId(R.color.divider_color)
        .sizeResId(R.dimen.divider_height)
        .build());

    // The adapter is given the same contributions list, so showContributeList edits it in place
    // and then calls notifyDataSetChanged.
    adapter = new ContributionAdapter2(getActivity(), contributions, this);

    HeaderFooterAdapter loadMoreWrapper = new HeaderFooterAdapter(adapter);
    loadMoreWrapper.addHeader(headView);
    contributionList.setAdapter(loadMoreWrapper);

    adapter.setListener(ContributionFragment.this);
    return rootView;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    contributionService.destroy();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    LogUtil.debug("me", "ContributionFragment-->onStart");
    // The spinner shown here is cleared when messageHandler receives the reply.
    resetToFirstPage();
    refreshLayout.setRefreshing(true);
  }

  /**
   * Opens the full-screen image viewer from the tapped view. Nothing happens when the row has no
   * image URL or the fragment is detached. overridePendingTransition(0, 0) turns off the default
   * window animation.
   */
  @Override public void onItemAction(View view, int key, Object entity) {
    ContributionBean contributionBean = (ContributionBean) entity;
    String imgUrl;
    if (contributionBean.getUserimg() != null &&
        getActivity() != null) {
      imgUrl = contributionBean.getUserimg();
      startActivity(
          ImageDetailActivity.createIntentFromView(getActivity(), view, imgUrl)
      );
      getActivity().overridePendingTransition(0, 0);
    }
  }

  private void showContributeList(ContributeListData contributeListData) {
    // Replies that arrive after the fragment is detached are dropped, since the views and
    // getString need an attached fragment.
    if (contributeListData == null || !isAdded()) {
      return;
    }

    // The header card is filled from extra: item label gives the name, item value the avatar URL,
    // and item amount the real-user badge.
    if (contributeListData.getExtra() != null) {
      ContributeListData.ContributionItem topContribution =
          contributeListData.getExtra().getItem();
      ContributeListData.ContributionStats stats = contributeListData.getExtra().getStats();
      if (topContribution != null) {
        nameView.setText(topContribution.getLabel());
        if (getActivity() != null) {
          try {
            DrawableRequestBuilder<?> requestBuilder =
                Glide.with(getActivity()).load(StringUtility.toSmallIcon(topContribution.getValue()));
            requestBuilder.placeholder(R.drawable.bg_user_imge_circle);
            // Crops the avatar to a circle; the placeholder shows until loading finishes.
            requestBuilder.bitmapTransform(new BitmapTransformation[]{new CircleCropTransform(getActivity())});
            requestBuilder.into(avatarView);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // Only an amount of exactly 1 shows the badge; any other value hides it.
        realIconView.setVisibility(
            topContribution.getAmount() == 1 ? View.VISIBLE : View.GONE
        );
      }
      if (stats != null) {
        UserIconBinder.setLevelBadge(stats.getRank(), streamLevelView);
        // Locale.US keeps the grouping the same on every device, for example 1234567 becomes
        // "1,234,567".
        starBucksView.setText(
            getString(
                R.string.contributor_streamer_level_value,
                NumberFormat.getInstance(Locale.US).format(stats.getTotal()),
                NumberFormat.getInstance(Locale.US).format(stats.getCount())
            )
        );
        progressBar.setProgress(stats.getPercent());
      }
    }

    List<ContributionBean> newBeans = contributeListData.getContributions();
    if (newBeans != null && newBeans.size() > 0) {
      // Replace branch, used for the first page or a pull refresh; any other non-empty page is
      // appended. For example, after a refresh, 20 rows replace the list and page goes 1 to 2.
      if (page == 1 || refreshing) {
        contributions.clear();
        contributions.addAll(newBeans);
        nextPage = 2;
        refreshing = false;
        page++;
      } else {
        nextPage++;
        contributions.addAll(newBeans);
        hasMore = true;
        page++;
      }
      adapter.notifyDataSetChanged();
    } else {
      // An empty or missing page leaves hasMore false, so loadMore stops asking for more pages.
      hasMore = false;
    }
  }

  @Override public void onPageChanged(int position) {
    if (canOpenProfile) {
      if (contributions != null && contributions.size() >= position && position != -1) {
        // position is taken as one-based here: position 1 opens the profile of
        // contributions.get(0).
        ContributionBean contributionBean = contributions.get(position - 1);
        ViewProfileActivity.startWithUid(context, profileType, contributionBean.getUid() + "");
      }
    }
  }
}
