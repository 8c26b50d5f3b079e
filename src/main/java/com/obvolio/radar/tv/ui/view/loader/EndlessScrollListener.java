package com.obvolio.radar.tv.ui.view.loader;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore on every downward or zero scroll near the end, repeatedly until more items
 * arrive, so implementations must ignore repeat calls.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        // Up scrolling doesn't require fetching new items and is not taken into account
        if (dy < 0) {
            return;
        }
        int visibleItemCount = rv.getChildCount();
        // Loading starts once within five items of the end.
        int fetchageThreshold = 5;

        if ((layoutManager.getItemCount() - visibleItemCount) <= (layoutManager.findFirstVisibleItemPosition() + fetchageThreshold)) {
            // Close enough to the end of the list: request more items
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
