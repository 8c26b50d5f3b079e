/*
 * Lists hashtag strings and binds each item's text into one TextView per row. Click and long-click
 * handling comes from BaseListAdapter's listeners, which are passed to each ClickableViewHolder
 * when it is created.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;

public class HashTagAdapter extends BaseListAdapter<String, HashTagAdapter.HashTagViewHolder> {

    public HashTagAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(HashTagViewHolder holder, int position) {
        holder.tagText.setText(getItem(position));
    }

    @Override
    public HashTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search_hash_tag, parent, false);
        // Passes the adapter's current click listeners, read from BaseListAdapter's fields at
        // creation time.
        return new HashTagViewHolder(view, onItemClickListener, onItemLongClickListener);
    }


    public static class HashTagViewHolder extends ClickableViewHolder {

        TextView tagText;

        public HashTagViewHolder(View itemView, OnItemClickListener onItemClickListener,
                                 OnItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);

            tagText = itemView.findViewById(R.id.tv_hash_tag);

        }
    }
}
