/*
 * A ViewHolder that passes clicks and long clicks on its root item view to item listeners,
 * together with the holder's layout position. Only the three-argument constructor registers the
 * holder as the item view's click and long-click listener. With the one-argument constructor, the
 * callbacks run only if the holder is registered elsewhere.
 */
package com.obvolio.radar.tv.ui.view.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;

    public ClickableViewHolder(View itemView) {
        super(itemView);
    }
    
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Only the root item view counts; a click arriving from any other view is ignored.
        if (view == itemView) {
            if (onItemClickListener != null) {
                // The layout position is in the outer adapter's coordinates, so under
                // HeaderFooterAdapter it includes the header rows.
                onItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == itemView) {
            if (onItemLongClickListener != null) {
                return onItemLongClickListener.onItemLongClick(view, getLayoutPosition());
            }
        }

        // Returning false leaves the long press unconsumed when there is no listener or the view
        // is not the item view.
        return false;
    }
    
    /**
     * Registers this holder on itemView for both click kinds, so every press is routed through
     * onClick and onLongClick.
     */
    public ClickableViewHolder(View itemView, OnItemClickListener onItemClickListener,
            OnItemLongClickListener onItemLongClickListener) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        this.onItemClickListener = onItemClickListener;
        this.onItemLongClickListener = onItemLongClickListener;
    }
}
