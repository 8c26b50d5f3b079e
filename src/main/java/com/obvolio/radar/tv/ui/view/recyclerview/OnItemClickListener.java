/*
 * Callback that receives the clicked item view and its layout position.
 */
package com.obvolio.radar.tv.ui.view.recyclerview;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view, int position);
}
