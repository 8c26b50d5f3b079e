/*
 * Shows a list of hashtag strings, one per row. BaseListAdapter supplies the inflater, the items
 * and the click and long-click listeners. Click handling lives in ClickableViewHolder, so this
 * adapter only hands the listeners over and sets the text.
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

public class HashTagAdapter2 extends BaseListAdapter<String, HashTagAdapter2.HashTagViewHolder> {


    public HashTagAdapter2(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(HashTagViewHolder holder, int position) {
        // The item string is shown exactly as stored.
        holder.tagText.setText(getItem(position));
    }

    @Override
    public HashTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_start_stream_hash_tag, parent, false);
        // Each holder receives the listener references held when it is created.
        return new HashTagViewHolder(itemView, onItemClickListener, onItemLongClickListener);
    }

    public static class HashTagViewHolder extends ClickableViewHolder {
        TextView tagText;

        public HashTagViewHolder(View itemView, OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);
            tagText = (TextView) itemView.findViewById(R.id.tv_hash_tag);

        }
    }

}
