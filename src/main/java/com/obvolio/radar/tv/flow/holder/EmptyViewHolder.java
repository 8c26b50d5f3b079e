/*
 * RecyclerView holder for the empty-state row: inflates item_flow_like_empty_view into the parent
 * without attaching it, as RecyclerView attaches rows itself, and exposes its simple_text
 * TextView.
 */
package com.obvolio.radar.tv.flow.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public EmptyViewHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_flow_like_empty_view, parent, false));
    }

    public EmptyViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.simple_text);
    }
}
