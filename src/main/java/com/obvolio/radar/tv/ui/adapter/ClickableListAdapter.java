package com.obvolio.radar.tv.ui.adapter;

import android.view.View;

/**
 * Holds the click callback of the list adapters whose rows report a tap with their position
 * (GiftListAdapter).
 */
public final class ClickableListAdapter {

    private ClickableListAdapter() {
    }

    public interface OnListItemClickListener {
        void onItemClick(View view, int position);
    }
}
