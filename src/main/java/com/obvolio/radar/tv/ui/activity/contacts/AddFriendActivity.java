/*
 * Searches rooms by keyword and opens the profile of a chosen result. Keywords come from the
 * search box's search action or from pull-to-refresh and go to RoomSearchPresenter, which reports
 * back through showSearchResult or showSearchError. Results are kept in searchResults, the list
 * handed to RoomSearchAdapter, and each response clears and refills it before
 * notifyDataSetChanged. A row selection arrives at onPageChanged with an index, which is checked
 * and then passed to openProfile to start ViewProfileActivity. The presenter is created in
 * onCreate after the views are wired, and is unsubscribed in onDestroy.
 */
package com.obvolio.radar.tv.ui.activity.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.RoomSearchResponse;
import com.obvolio.radar.tv.flow.FlowPageActivity;
import com.obvolio.radar.tv.search.RoomSearchPresenter;
import com.obvolio.radar.tv.m.discovery.RoomSearchView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.adapter.OnPageChangeListener;
import com.obvolio.radar.tv.ui.adapter.RoomSearchAdapter;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AddFriendActivity extends BaseActivity implements RoomSearchView, OnPageChangeListener, View.OnClickListener {

    private NavigationView navigationView;
    private RecyclerView recyclerView;
    private EditText searchEditText;
    private PullRefreshLayout refreshLayout;
    private RoomSearchPresenter presenter;
    private LinearLayout recommendLayout;
    /**
     * Handed to RoomSearchAdapter in initViews and afterwards only cleared and refilled, never
     * reassigned, so the adapter and the indexes it reports refer to this same instance.
     */
    private List<RoomSearchResponse.RoomSearchInfo> searchResults = new ArrayList<>();
    private TextView cancelView, noResultView;

    /**
     * The index must be within searchResults; onPageChanged checks this first. The numeric uid
     * becomes a string by concatenation with "", and the row's image, name, signature and level go
     * along as intent extras.
     */
    private void openProfile(int index) {
        RoomSearchResponse.RoomSearchInfo room = searchResults.get(index);
        Intent intent = ViewProfileActivity.buildUidIntent(this, room.getUid() + "");

        FlowPageActivity.putUserExtras(
                intent,
                room.getUserImg(),
                room.getUserName(),
                room.getSignature(),
                room.getLevel()
        );
        startActivity(intent);
    }

    /**
     * Takes a View visibility constant; this class passes only VISIBLE and GONE.
     */
    public void setNoResultVisibility(int status) {
        noResultView.setVisibility(status);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit animation replaces the default one. This covers both
        // the cancel button and any other call to finish.
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }

    @Override
    public void onClick(View view) {
        if (view == cancelView) {
            // The keyboard is hidden before finishing so it does not stay open over the previous
            // screen.
            hideSoftKeyboard(searchEditText);
            finish();
            return;
        }

        if (view == recommendLayout) {
            Intent intent = new Intent(this, FriendRecommendActivity.class);
            // Opens the recommendation list under request code 293.
            startActivityForResult(intent, 293);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the slide-in animation is applied to this activity's
        // entry.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        initViews();
        // The listeners set up in initViews read this field only when they fire, so creating the
        // presenter after initViews still leaves it set before any search can start.
        presenter = new RoomSearchPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribeAll();
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the given view; clearing focus afterwards stops the field from
        // taking the keyboard back.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle("Add Friend");

        searchEditText = (EditText) findViewById(R.id.search_edittext);
        recommendLayout = (LinearLayout) findViewById(R.id.add_friend_recommend);
        cancelView = (TextView) findViewById(R.id.search_cancel);
        noResultView = (TextView) findViewById(R.id.add_friend_no_result);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.search_pull_refresh_layout);
        // Initialize RecyclerView.
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler_view);
        recyclerView.setHasFixedSize(true);
        // Initialize LayoutManager and Adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        RoomSearchAdapter adapter = new RoomSearchAdapter(this, searchResults);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this).color(
                ContextCompat.getColor(this, R.color.me_home_divider_color)).build());

        setupListeners(adapter);

        // The listener accepts IME_NULL as well as the search action, so an Enter key without an
        // IME action also starts a search.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_NULL) {
                    String keywords = searchEditText.getText().toString();

                    // Empty text starts no search, yet the event is still consumed by returning
                    // true and the keyboard stays up.
                    if (!TextUtils.isEmpty(keywords)) {
                        presenter.searchRoom(keywords);
                        hideSoftKeyboard(searchEditText);
                    }
                    return true;
                }
                return false;
            }
        });
    }


    private void setupListeners(RoomSearchAdapter adapter) {
        adapter.setListener(this);
        cancelView.setOnClickListener(this);
        // Pull-to-refresh reruns the search with whatever text is in the box, and unlike the
        // editor path it does not skip empty text.
        refreshLayout.setOnRefreshListener(
                new PullRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        String keyword = searchEditText.getText().toString();
                        presenter.searchRoom(keyword);
                    }
                });

        recommendLayout.setOnClickListener(this);
    }

    @Override
    public void onPageChanged(int position) {
        // Indexes past the end, or -1, are ignored. For example, with 3 results, position 3
        // returns here and position 2 opens the third row.
        if (searchResults.size() <= position || position == -1) {
            return;
        }

        //opening profile activity once a room has been selected
        openProfile(position);
    }

    @Override
    public void showSearchError(Throwable throwable, String query) {
        // On error the spinner is stopped, the no-result label is hidden and the previous rows
        // stay on screen.
        refreshLayout.setRefreshing(false);
        setNoResultVisibility(View.GONE);
    }

    @Override
    public void showSearchResult(RoomSearchResponse response) {
        List<RoomSearchResponse.RoomSearchInfo> rooms = response.getData().getInfo();
        // A null list is logged as size 0.
        LogUtil.debug("debug_log", "AddFriendActivity --> size = " + (rooms == null ? 0 : rooms.size()));

        // The spinner is stopped in both branches below, whether or not anything was found.
        refreshLayout.setRefreshing(false);

        // A null or empty list shows the no-result label and empties the rows, so results from an
        // earlier search do not stay listed under it.
        if (rooms == null || rooms.size() <= 0) {
            setNoResultVisibility(View.VISIBLE);
            searchResults.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            return;
        }

        // Rows are replaced rather than appended, so a refresh shows only the latest response.
        searchResults.clear();
        searchResults.addAll(rooms);
        recyclerView.getAdapter().notifyDataSetChanged();
        setNoResultVisibility(View.GONE);
    }
}
