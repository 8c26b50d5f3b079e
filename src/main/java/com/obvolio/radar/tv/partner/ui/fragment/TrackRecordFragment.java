/*
 * Displays a paged list of track records for the uid given to newInstance, with progress, retry
 * and empty overlays. onCreate builds the adapter and a PartnerDetailPresenter. onCreateView binds
 * the layout and wires the list. onViewCreated attaches the fragment to the presenter and starts
 * the first load. From then on the presenter calls back: showCashOutItems sets the rows,
 * appendCashOutItems adds a page, and the show/hide methods switch overlays. Scrolling asks the
 * presenter for further pages.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.appbar.CollapseTextColorListener;
import com.obvolio.radar.tv.mvp.listener.view.TrackRecordListView;
import com.obvolio.radar.tv.mvp.presenter.PartnerDetailPresenter;
import com.obvolio.radar.tv.partner.adapter.TrackRecordAdapter;
import com.obvolio.radar.tv.partner.adapter.TrackRecordLayoutManager;
import com.obvolio.radar.tv.partner.bean.TrackRecordItem;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;

import java.util.List;

/**
 * Shows one user's track records as a paged list. The presenter drives it through the TrackRecordListView
 * callbacks.
 */
public class TrackRecordFragment extends ImmersiveFragment implements TrackRecordListView {

    /**
     * Package-private so TrackRecordFragment_ViewBinding can assign them directly; all are null
     * until onCreateView binds the layout.
     */
    Toolbar mToolbar;
    TextView tvTitle;
    AppBarLayout appBar;
    CollapsingToolbarLayout collapsingLayout;
    View emptyView;
    View dataContainer;
    RecyclerView rvList;
    RelativeLayout rlProgress;
    RelativeLayout rlRetry;

    Button btnRetry;

    ImageView ivHeadBackground;

    private TrackRecordAdapter adapter;
    private PartnerDetailPresenter presenter;

    public TrackRecordFragment() {
    }

    private TrackRecordAdapter.RecordListener itemListener = new TrackRecordAdapter.RecordListener() {

    };

    /**
     * Shared by the first load and the retry button, so both go through refresh rather than
     * loadNextPage.
     */
    private void loadRecords() {
        presenter.refresh();
    }

    private void setupRecyclerView() {
        // Needs adapter and presenter, so this must run after onCreate has created them.
        adapter.setListener(itemListener);

        rvList.setLayoutManager(new TrackRecordLayoutManager(getContext()));
        rvList.setAdapter(adapter);
        // Each onLoadMore callback from the scroll listener asks the presenter for one more page.
        rvList.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });
    }

    /**
     * The uid travels in the arguments bundle so it survives recreation; onCreate reads it back
     * under the same key string.
     */
    public static TrackRecordFragment newInstance(String uid) {
        Bundle args = new Bundle();
        args.putString("ARG_KEY_UID", uid);
        TrackRecordFragment fragment = new TrackRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showCashOutItems(List<TrackRecordItem> list) {
        // A null list leaves the adapter untouched; any other list, empty included, goes to the
        // adapter.
        if (list != null) {
            adapter.setRecords(list);
        }
    }

    @Override
    public void appendCashOutItems(List<TrackRecordItem> list) {
        if (list != null) {
            adapter.appendRecords(list);
        }
    }

    @Override
    public void showRetry() {
        // PartnerDetailPresenter calls this when a page fails to load.
        rlRetry.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        rlProgress.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        rlProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        rlRetry.setVisibility(View.GONE);
    }

    /**
     * Called by the debouncing click listener that the binding puts on the retry button.
     */
    void onButtonRetryClick() {
        loadRecords();
    }

    @Override
    public void showCashOutEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        dataContainer.setVisibility(View.GONE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new TrackRecordAdapter(getContext());
        // getArguments() returns null unless arguments were set, as newInstance does; without them
        // this line throws.
        String uid = getArguments().getString("ARG_KEY_UID");
        presenter = new PartnerDetailPresenter(uid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_track_record, container, false);
        // Fills the view fields through TrackRecordFragment_ViewBinding; the listener and
        // setupRecyclerView below read those fields, so binding must come first.
        ButterKnife.bind(this, view);

        // On each app-bar offset change the listener gets the expanded and collapsed title colors
        // and the title view to apply them to.
        appBar.addOnOffsetChangedListener(new CollapseTextColorListener(collapsingLayout, getResources().getColor(R.color.partner_action_bar_expand_text), getResources().getColor(R.color.partner_action_bar_collapse_text), tvTitle));

        setupRecyclerView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is attached before any load so the presenter's callbacks have a target.
        presenter.setView(this);
        // savedInstanceState is null only on first creation, so a restored fragment starts no load
        // here.
        if (savedInstanceState == null) {
            loadRecords();
        }
    }
}
