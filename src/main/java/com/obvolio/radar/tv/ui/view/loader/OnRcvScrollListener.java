/*
 * Tracks the last visible adapter position on every scroll and calls onLoadMore when scrolling
 * settles to idle with the last item visible. The layout-manager kind is found on the first
 * onScrolled and kept, and onScrollStateChanged uses the position saved by earlier scrolls.
 * Subclasses override onLoadMore; the base version does nothing.
 */
package com.obvolio.radar.tv.ui.view.loader;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class OnRcvScrollListener extends RecyclerView.OnScrollListener implements ScrollCallback {

    /**
     * Holds the latest state from onScrollStateChanged; the initial 0 matches SCROLL_STATE_IDLE.
     */
    private int scrollState = 0;
    /**
     * The highest visible adapter position as of the latest onScrolled; 0 before any scroll.
     */
    private int lastVisiblePosition;
    /**
     * A per-span buffer for staggered grids, created on first use and reused after that.
     */
    private int[] lastPositions;

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    /**
     * Set on the first onScrolled and never detected again; being protected, a subclass can set it
     * beforehand.
     */
    protected LAYOUT_MANAGER_TYPE layoutManagerType;

    public OnRcvScrollListener() {
        getClass().getSimpleName();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManagerType == null) {
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                // Any other layout manager fails on the first scroll.
                throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (lastPositions == null) {
                    // Sized to the span count so that findLastVisibleItemPositions can fill one
                    // slot per span.
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                // Staggered spans end at different positions, so the largest counts; [10, 12, 11]
                // gives 12.
                lastVisiblePosition = findMax(lastPositions);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        scrollState = newState;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();

        // Loads only when there are children, scrolling is idle and the last item is visible; with
        // 20 items, a last visible position of 19 passes because 19 >= 19. An empty list has no
        // children, so it never loads.
        if (visibleItemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= totalItemCount - 1) {
            onLoadMore();
        }
    }

    /**
     * A hook for subclasses; empty here.
     */
    public void onLoadMore() {

    }


    protected int getLastVisiblePosition() {
        return lastVisiblePosition;
    }

    /**
     * Reads element 0 first, so the array must have at least one span.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
