/*
 * Shows a paged, vertically scrolling list of a room's viewers, loaded through
 * ViewerListPresenter, which calls back into showViewers. Page 1 is requested on every onStart and
 * whenever a true value arrives on the "event_update_viewer_and_gift" hub channel. Further pages
 * load as the list scrolls, guarded by the loading flag. Each response's total goes to the
 * optional ViewerCountListener, and tapping a row posts that viewer's uid on the mini-card
 * channel. The viewers list is shared by reference with the adapter and changed in place.
 */
package com.obvolio.radar.tv.ui.fragment.viewergift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.ViewerListResponse;
import com.obvolio.radar.tv.mvp.PageCounter;
import com.obvolio.radar.tv.room.overlay.ViewerListPresenter;
import com.obvolio.radar.tv.mvp.room.callback.ViewerListView;
import com.obvolio.radar.tv.ui.adapter.InterestAdapter;
import com.obvolio.radar.tv.ui.adapter.ViewerListAdapter;
import com.obvolio.radar.tv.ui.view.loader.EndlessScrollListener;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ViewerListFragment extends Fragment implements ViewerListView {

    private RecyclerView recyclerView;
    private ViewerListAdapter adapter;
    private String roomId;
    private ViewerListPresenter presenter;
    private rx.Observable<Boolean> eventSubscription;
    /**
     * The adapter holds this same instance, so rows are cleared and appended here rather than the
     * list being replaced.
     */
    private List<ViewerListResponse.ViewerBean> viewers = new ArrayList<>();
    private PageCounter pageCounter = new PageCounter(10);
    /**
     * Set when a further page is requested and cleared only when a response brings at least one
     * viewer.
     */
    private boolean loading = false;
    /**
     * Optional; while it is null, totals are simply not reported.
     */
    private ViewerCountListener listener;

    public void setViewerCountListener(ViewerCountListener listener) {
        this.listener = listener;
    }

    public static ViewerListFragment newInstance(String roomId) {

        Bundle args = new Bundle();
        ViewerListFragment fragment = new ViewerListFragment();
        // Stored with putSerializable but read in onCreate with getString, which returns it
        // because the stored value is a String.
        args.putSerializable("roomId", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ViewerListPresenter(this);
        roomId = getArguments().getString("roomId");
        eventSubscription = SubscriptionHub.getInstance().observe("event_update_viewer_and_gift");
        eventSubscription.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean flag) {
                if (flag) {
                    // This presenter takes page numbers as strings, hence "1" here and "" +
                    // nextPage() for later pages.
                    presenter.loadViewerPage(roomId, "1");
                    LogUtil.log("debug_log", "--> viewer List 列表 getRoomOnline()");
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_viewer_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribeAll();
        // Hands the same observable back to the hub under the same key, so refresh events stop
        // reaching this fragment once it is destroyed.
        SubscriptionHub.getInstance().unsubscribe("event_update_viewer_and_gift", eventSubscription);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.log("debug_log", "--> viewer List 列表   onStart() ");
        // Reloads page 1 each time the fragment starts, and showViewers then replaces the old
        // rows.
        presenter.loadViewerPage(roomId, "1");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = getView().findViewById(R.id.viewer_list_recycler_view);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new ViewerListAdapter(getContext(), viewers);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new InterestAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Skips NO_POSITION clicks before indexing into viewers.
                if (position != RecyclerView.NO_POSITION) {
                    SubscriptionHub.getInstance().post("event_live_stream_show_mini_card", viewers.get(position).getUid());
                }
            }
        });
        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                // Example: with 10 viewers loaded, no request in flight and another page reported,
                // the next page number is requested as a string and loading is set. With 0 or 1
                // rows, nothing is requested.
                if (pageCounter.hasNextPage() && !loading && viewers.size() > 1) {
                    presenter.loadViewerPage(roomId, "" + pageCounter.nextPage());
                    loading = true;
                }
            }
        });

    }

    @Override
    public void showViewers(ViewerListResponse.ViewerListData viewerListData) {
        // The total is reported on every response, including empty pages, before the list is
        // touched.
        if(listener!=null){
            int numTotalViewer = viewerListData.getTotal();
            listener.onViewerCountChanged(numTotalViewer);
        }
        LogUtil.log("debug_log", "-->viewer 请求页面 返回结果 currentPage =" + viewerListData.getPage());
        // Total and current page are taken from the response, not from the page that was
        // requested.
        pageCounter.setTotalPages(viewerListData.getTotalPage());
        pageCounter.setPage(viewerListData.getPage());
        List<ViewerListResponse.ViewerBean> contentList = viewerListData.getViewerList();
        if (contentList != null && contentList.size() > 0) {
            // A reply reporting the first page replaces the rows. For example, 10 shown plus a
            // page-1 reply of 10 leaves 10, while a page-2 reply of 10 leaves 20.
            if (pageCounter.isFirstPage()) {
                viewers.clear();
            }
            // A null or empty page skips this block, so the list stays unchanged and loading keeps
            // its value.
            loading = false;
            viewers.addAll(contentList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAuthError() {

    }

    /**
     * Implemented by ViewerAndGiftFragment to show the total in its viewer tab title.
     */
    public interface ViewerCountListener {
        void onViewerCountChanged(int count);
    }
}
