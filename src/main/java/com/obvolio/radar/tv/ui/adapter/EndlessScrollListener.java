package com.obvolio.radar.tv.ui.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * onLoadMore receives 1, 2, 3 and so on, one call per page. After each call no further page is
 * requested until loading clears again.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int firstVisibleItem;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true; // true while waiting for the last requested page
    private int totalItemCount, visibleItemCount;
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // loading clears only once totalItemCount passes the value recorded for the previous
        // page. Because loading starts true, the first load waits until totalItemCount exceeds 0.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        if (!loading && (totalItemCount - visibleItemCount) <= firstVisibleItem) {
            // End has been reached
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int current_page);
}
