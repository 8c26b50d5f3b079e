/*
 * Callback for clicks, long clicks and changes on list items, identified by position.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;

public interface ItemViewListener {
    public void onItemClick(View view, int position);
    public void onItemLongClick(View view, int position);
    public void onItemChanged(int position);
}
