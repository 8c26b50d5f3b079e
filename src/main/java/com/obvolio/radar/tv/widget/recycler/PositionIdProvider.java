/*
 * Supplies a stable item id for a given adapter position.
 */
package com.obvolio.radar.tv.widget.recycler;

import androidx.recyclerview.widget.RecyclerView;

public interface PositionIdProvider<T extends RecyclerView.ViewHolder> {

    long getItemId(int position);
}
