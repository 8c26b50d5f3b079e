/*
 * Adapts a list of strings into rows that each show one string in a single title view. Rows are
 * inflated from the inherited inflater. The click and long-click listeners held by the base
 * adapter are passed to each holder when it is created, so the base holder handles taps and the
 * adapter only has to fill in the text.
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

import java.util.List;

public class DialogItemAdapter extends BaseListAdapter<String, DialogItemAdapter.DialogItemViewHolder> {
    public DialogItemAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    public DialogItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself and still
        // applies the parent's layout parameters.
        View v = inflater.inflate(R.layout.item_dialog_item, parent, false);
        return new DialogItemViewHolder(v, onItemClickListener, onItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(DialogItemViewHolder holder, int position) {
        String item = getItem(position);
        // The text comes straight from getItem, so a null entry shows up as an empty title.
        holder.titleView.setText(item);
    }

    public static class DialogItemViewHolder extends ClickableViewHolder {

        TextView titleView;

        public DialogItemViewHolder(View itemView, OnItemClickListener listener, OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
