/*
 * Fills a RecyclerView with exactly three item_bg views, each given one of three gradient
 * backgrounds chosen by its position; onBindViewHolder just hands the position to setGradient.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    private Context context;

    public BackgroundAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, int position) {
        holder.setGradient(position);
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_bg, parent, false);
        return new BackgroundViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at three, matching the three positions setGradient maps to a
        // drawable.
        return 3;
    }

    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public BackgroundViewHolder(View itemView) {

            super(itemView);
        }

        public void setGradient(int position) {
            // Position 0 gets the live gradient, 1 the flow one and 2 the chat one; any other
            // position leaves the background unchanged.
            if (position == 0)
                itemView.setBackgroundResource(R.drawable.gradient_bg_live);
            else if (position == 1)
                itemView.setBackgroundResource(R.drawable.gradient_bg_flow);
            else if (position == 2)
                itemView.setBackgroundResource(R.drawable.gradient_bg_chat);
        }
    }
}
