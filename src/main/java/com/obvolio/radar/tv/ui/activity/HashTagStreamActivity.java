/*
 * Lists streams for one hashtag. The tag from the "obj" extra titles the navigation bar and, with
 * '#' removed, feeds HashTagSearchPresenter, whose subscriptions run from onCreate until
 * onDestroy. The presenter reports back through the FeaturedView callbacks, either with items that
 * replace the adapter or with another tag to open. Tapping an item opens the stream through
 * StreamLauncher when the network is available.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.api.network.NetworkUtils;
import com.obvolio.radar.tv.search.HashTagSearchPresenter;
import com.obvolio.radar.tv.m.discovery.FeaturedView;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.ui.adapter.FeaturedAdapter;
import com.obvolio.radar.tv.ui.adapter.FeaturedAdapter2;
import com.obvolio.radar.tv.ui.adapter.FilteredFeaturedAdapter;
import com.obvolio.radar.tv.ui.view.NavigationView;

import java.util.List;

public class HashTagStreamActivity extends BaseActivity implements NavigationView.NavigationClickListener, FeaturedView, FeaturedAdapter2.OnItemClickListener, FeaturedAdapter.OnFeaturedItemClickListener {

    private HashTagSearchPresenter presenter;
    private RecyclerView recyclerView;
    private FilteredFeaturedAdapter adapter;
    private String tagName;

    public static Intent newIntent(Context context, String tagName) {
        return new Intent(context, HashTagStreamActivity.class)
                .putExtra("obj", tagName);
    }

    /**
     * The comparison ignores case, so "#Music" on a "#music" screen does nothing. Any other tag
     * opens a new instance of this activity on top of this one.
     */
    @Override
    public void showMessage(String message) {
        if (!tagName.equalsIgnoreCase(message)) {
            startActivity(newIntent(this, message));
        }
    }

    @Override
    public void showFeaturedItems(List<FeaturedItemInfo> items) {
        // Each result set gets a fresh adapter, built with the same tag as the one made at
        // creation.
        adapter = new FilteredFeaturedAdapter(this, null, items, this, tagName);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hash_tag_stream);

        tagName = getIntent().getStringExtra("obj");

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setClickCallback(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The list starts with a null item list so the RecyclerView has an adapter before the
        // presenter delivers results.
        adapter = new FilteredFeaturedAdapter(this, null, null, this, tagName);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        navigationView.setTitle(tagName);

        // Every '#' is removed, not just a leading one, so "#a#b" becomes "ab".
        presenter = new HashTagSearchPresenter(this, tagName.replace("#",""));
        presenter.initSubscriptions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This ends the subscriptions started in onCreate.
        presenter.unsubscribeAll();
    }

    @Override
    public void onRightIconTwoClick() {

    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onItemClick(View v, FeaturedItemInfo info) {
        // Taps made while offline are ignored without any message.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        StreamLauncher.pullStream(this, info);
    }
}
