/*
 * Vertical, non-reversed linear layout manager whose smooth scrolls end with the target item
 * aligned to the top edge.
 */
package com.obvolio.radar.tv.widget.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TopSnappedLinearLayoutManager extends LinearLayoutManager {

    public TopSnappedLinearLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Each call builds a fresh scroller bound to this manager so it can ask it for the scroll
        // direction.
        RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext(), this);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}
