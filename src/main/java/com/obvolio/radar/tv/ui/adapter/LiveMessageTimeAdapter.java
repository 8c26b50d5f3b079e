/*
 * Restyles the rows of MessageAdapter for the live-stream view by giving the time label, and the
 * text of notify rows, the live_message_time_bg background.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;

import com.obvolio.livestreaming.R;

public class LiveMessageTimeAdapter extends MessageAdapter {

    public LiveMessageTimeAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseMessageHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Applied after super binds, so this background replaces whatever the base adapter set on
        // the time view.
        holder.timeView.setBackgroundResource(R.drawable.live_message_time_bg);
        if (holder instanceof SessionNotifyHolder) {
            ((SessionNotifyHolder) holder).textView.setBackgroundResource(R.drawable.live_message_time_bg);
        } else if (holder instanceof AttachmentNotifyHolder) {
            ((AttachmentNotifyHolder) holder).textView.setBackgroundResource(R.drawable.live_message_time_bg);
        }
    }
}
