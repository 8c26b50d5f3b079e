/*
 * Shows the posts the presenter returns for one hashtag in a list, with an empty view when there
 * are none. onCreate reads the tag from the nested "datas" bundle and a location no older than ten
 * minutes, then builds the presenter. onCreateView binds the views through ButterKnife, and
 * onViewCreated sets up the title, adapter and scroll paging before asking for the first page. The
 * presenter answers through onHashTagFlowRefreshed, which replaces the content, and
 * onHashTagFlowLoaded, which appends, while scrolling near the end calls presenter.loadMore.
 */
package com.obvolio.radar.tv.flow.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.adapter.HashTagFlowAdapter;
import com.obvolio.radar.tv.flow.bean.HashTagFlowResponse;
import com.obvolio.radar.tv.flow.mention.HashTagFlowPresenter;
import com.obvolio.radar.tv.flow.hashtag.HashTagListener;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.format.UserInfoViews;
import com.obvolio.radar.tv.ui.fragment.BaseFragment;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.widget.FitSystemFrameLayout;
import com.obvolio.radar.tv.widget.recycler.TopSnappedLinearLayoutManager;

public class HashTagFlowFragment extends BaseFragment
        implements HashTagListener {

    /**
     * Package-private so that HashTagFlowFragment_ViewBinding can assign them in onCreateView and
     * null them in onDestroyView; outside that window they are null.
     */
    LinearLayout topBar;
    TextView tvTitle;
    RecyclerView rvHashTag;
    RelativeLayout rlEmpty;
    private HashTagFlowPresenter presenter;
    private HashTagFlowAdapter adapter;
    private String hashTag;
    private Unbinder unbinder;

    /**
     * Called only after a refresh, so appended pages do not change which view is shown.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            rvHashTag.setVisibility(View.GONE);
            rlEmpty.setVisibility(View.VISIBLE);
        } else {
            rvHashTag.setVisibility(View.VISIBLE);
            rlEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * An empty list never asks for more, so an empty first page does not start loading further
     * pages.
     */
    private void maybeLoadMore() {
        if (adapter.getItemCount() >= 1) {
            presenter.loadMore();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        double coordinateLatitude = 0;
        double coordinateLongitude = 0;

        // 只使用 10 分钟内的定位
        LocationInfo locationInfo = UserInfoViews.getLocationInfo(getContext());
        // 10 * 60 * 1000 = 600000 ms. A fix taken 11 minutes ago fails this check, and the
        // presenter gets 0, 0 as coordinates.
        if (locationInfo != null && System.currentTimeMillis() - locationInfo.getTime() < 10 * 60 * 1000) {
            coordinateLatitude = locationInfo.getLatitude();
            coordinateLongitude = locationInfo.getLongitude();
        }
        // getArguments must be set, as newInstance does; a missing datas bundle or key yields an
        // empty tag.
        Bundle datas = getArguments().getBundle("datas");
        hashTag = datas != null ? datas.getString("hashTag", "") : "";
        presenter = new HashTagFlowPresenter(this, hashTag, coordinateLatitude,
                coordinateLongitude);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hash_tag_flow,
                container,
                false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only on API 19 and 20: checks the parent and the grandparent for a FitSystemFrameLayout
        // and turns the reported top inset into topBar's top padding, stopping at the first match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewParent parentView = view.getParent();
            for (int i = 0; i < 2 && parentView != null ; i++, parentView = parentView.getParent()) {
                if (parentView instanceof FitSystemFrameLayout) {
                    ((FitSystemFrameLayout)parentView).setFitSystemWindowsListener(new FitSystemFrameLayout.FitSystemWindowsListener() {
                        @Override
                        public void onFitSystemWindows(Rect insets) {
                            topBar.setPadding(topBar.getPaddingLeft(), insets.top, topBar.getPaddingRight(), topBar.getPaddingBottom());
                        }
                    });
                    break;
                }
            }
        }

        tvTitle.setText(hashTag);

        adapter = new HashTagFlowAdapter(getContext());

        rvHashTag.setLayoutManager(new TopSnappedLinearLayoutManager(getContext()));
        rvHashTag.setHasFixedSize(true);
        rvHashTag.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int totalItemCount = adapter.getItemCount();
                    // Paging on idle scroll only starts once 20 items are loaded. With 25 items
                    // and fetchItemCount 6, loadMore is requested when the last visible position
                    // is 19 or more.
                    int fetchItemCount = 6;
                    if (totalItemCount >= 20) {
                        int lastVisibleItem = getLastVisiblePosition();
                        if (lastVisibleItem >= (totalItemCount - fetchItemCount)) {
                            maybeLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // Goes through the same empty-list guard as the idle check.
                maybeLoadMore();
            }
        });
        rvHashTag.setAdapter(adapter);

        // Runs last, after the adapter and listener exist, because the presenter's callbacks use
        // the adapter.
        presenter.loadFirstPage();
    }

    /**
     * Nests the caller's bundle under "datas", the key that onCreate reads.
     */
    public static HashTagFlowFragment newInstance(Bundle datas) {
        Bundle bundle = new Bundle();
        bundle.putBundle("datas", datas);
        HashTagFlowFragment itemFragment = new HashTagFlowFragment();
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    @Override
    public void onHashTagFlowRefreshed(HashTagFlowResponse response) {
        adapter.setGroup(response.getGroup());
        adapter.setPosts(response.getFlows());
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void onHashTagFlowLoaded(HashTagFlowResponse response) {
        // Appends only; the empty view stays as the last refresh set it.
        adapter.addPosts(response.getFlows());
        adapter.notifyDataSetChanged();
    }
}
