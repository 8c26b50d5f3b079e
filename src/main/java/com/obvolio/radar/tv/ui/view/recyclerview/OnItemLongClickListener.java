/*
 * Callback for long presses; its result is returned from ClickableViewHolder.onLongClick.
 */
package com.obvolio.radar.tv.ui.view.recyclerview;

import android.view.View;

public interface OnItemLongClickListener {
    public boolean onItemLongClick(View view, int position);
}
