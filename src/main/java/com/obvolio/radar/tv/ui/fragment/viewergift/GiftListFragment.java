/*
 * Shows a paged, vertically scrolling list of gift sends for the id it was created with, loaded
 * through RoomGiftPresenter, which calls back into showGiftList. Page 1 is requested on every
 * onStart and whenever a true value arrives on the "event_update_viewer_and_gift" hub channel.
 * Later pages are requested as the list scrolls. The gifts list is shared by reference with the
 * adapter, so it is changed in place and then followed by notifyDataSetChanged. Tapping a row
 * posts that sender's user id on the mini-card channel.
 */
package com.obvolio.radar.tv.ui.fragment.viewergift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.RoomGiftListResponse;
import com.obvolio.radar.tv.mvp.PageCounter;
import com.obvolio.radar.tv.room.overlay.RoomGiftPresenter;
import com.obvolio.radar.tv.mvp.room.callback.RoomGiftView;
import com.obvolio.radar.tv.partner.ui.fragment.ImmersiveFragment;
import com.obvolio.radar.tv.ui.adapter.GiftListAdapter;
import com.obvolio.radar.tv.ui.adapter.ClickableListAdapter;
import com.obvolio.radar.tv.ui.view.loader.EndlessScrollListener;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class GiftListFragment extends ImmersiveFragment implements RoomGiftView {

    private String roomId;
    private RecyclerView recyclerView;
    private GiftListAdapter adapter;
    /**
     * Holds the current and total page counts taken from responses; onLoadMore asks it whether
     * another page exists and for that page's number.
     */
    private PageCounter pageCounter = new PageCounter(10);
    private RoomGiftPresenter presenter;
    /**
     * Set when a further page is requested and cleared only when a response brings at least one
     * item, so scrolling does not fire overlapping page requests.
     */
    private boolean loading = false;
    private rx.Observable<Boolean> eventSubscription;
    /**
     * The adapter holds this same instance, so the list must be changed in place; assigning a new
     * list would leave the adapter showing the old rows.
     */
    private List<RoomGiftListResponse.GiftSendBean> gifts = new ArrayList<>();

    public static GiftListFragment newInstance(String roomId) {
        Bundle args = new Bundle();
        GiftListFragment fragment = new GiftListFragment();
        args.putString("id", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RoomGiftPresenter(this);
        // Reads back the value newInstance stored under "id"; ViewerAndGiftFragment passes its
        // anchor id here, so roomId holds that value.
        roomId = getArguments().getString("id");
        eventSubscription = SubscriptionHub.getInstance().observe("event_update_viewer_and_gift");
        // A false value is ignored, and only true triggers a reload from page 1.
        eventSubscription.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean flag) {
                if (flag){
                    presenter.loadGiftPage(roomId, 1);
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_gift_list, container, false);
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
        // Reloads page 1 each time the fragment starts, and showGiftList then replaces the old
        // rows.
        presenter.loadGiftPage(roomId, 1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = getView().findViewById(R.id.gift_list_recycler_view);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new GiftListAdapter(getContext(), gifts);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ClickableListAdapter.OnListItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The sender's user id is turned into a String before it is posted on the
                // mini-card channel that the viewer list also uses.
                SubscriptionHub.getInstance().post("event_live_stream_show_mini_card", String.valueOf(gifts.get(position).getUserId()));
            }
        });


        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                // Example: with 10 rows loaded, no request in flight and another page reported,
                // the number from nextPage() is requested and loading is set. With 0 or 1 rows,
                // nothing is requested.
                if (pageCounter.hasNextPage() && !loading && gifts.size() > 1) {
                    presenter.loadGiftPage(roomId, pageCounter.nextPage());
                    loading = true;
                }
            }
        });


    }

    @Override
    public void showGiftList(RoomGiftListResponse giftListData) {

        LogUtil.log("debug_log","-->gift 请求页面 返回结果 currentPage =" + giftListData.getData().getPage());
        // Total and current page are taken from the response, so the counter follows what the
        // server returned rather than the page that was asked for.
        pageCounter.setTotalPages(giftListData.getData().getTotalPage());
        pageCounter.setPage(giftListData.getData().getPage());
        List<RoomGiftListResponse.GiftSendBean> contentList = giftListData.getData().getGiftSendBeans();
        // A null or empty page leaves the list unchanged and leaves loading as it was.
        if (contentList != null && contentList.size() > 0) {
            // When the counter, just set from the response, reports the first page, the old rows
            // are dropped first. For example, with 10 rows shown, a page-1 reply of 10 rows leaves
            // 10, while a page-2 reply of 10 rows leaves 20.
            if (pageCounter.isFirstPage()) {
                gifts.clear();
            }
            loading = false;
            gifts.addAll(contentList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAuthError() {

    }
}
