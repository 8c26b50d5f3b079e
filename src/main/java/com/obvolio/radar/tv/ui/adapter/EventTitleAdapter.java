/*
 * Shows a list of event titles in which at most one row carries a visible select icon. A tap flips
 * the chosen flag on that row's bean, clears the flag on the row tapped before it, rebinds every
 * row and then notifies the listener. The selection lives in the beans' chosen flags.
 * selectedPosition is only a pointer to the row last chosen, and both the click handler and
 * binding update it.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.EventTitleBean;

import java.util.List;

/**
 * Event title Adapter
 */
public class EventTitleAdapter extends RecyclerView.Adapter<EventTitleAdapter.EventTitleViewHolder> {

    private Context context;
    private List<EventTitleBean> titles;
    /**
     * Holds -1 until a row is tapped or a chosen bean is bound. It then keeps the last such
     * position, even after that row has been toggled off again.
     */
    private int selectedPosition = -1;
    private EventTitleClickListener clickListener;

    public EventTitleAdapter(Context context, List<EventTitleBean> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        return titles != null ? titles.size() : 0;
    }

    @Override
    public EventTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_event_title, parent, false);

        final EventTitleViewHolder holder = new EventTitleViewHolder(view);
        // Setting the listener once here, rather than in onBindViewHolder, avoids a new listener
        // on every rebind. The position is therefore read at click time from the holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                EventTitleBean title = titles.get(position);

                // Tapping the row that is already chosen clears it, so the list can end up with
                // nothing chosen.
                if (!title.isChose()) {
                    title.setChose(true);
                } else {
                    title.setChose(false);
                }

                // Example: with row 2 chosen, tapping row 5 sets row 5 true and row 2 false.
                // Tapping row 2 again only toggles row 2 itself.
                if (selectedPosition != -1) {
                    if (selectedPosition != position) {
                        // Deselect the previously chosen title
                        titles.get(selectedPosition).setChose(false);
                    }
                }
                selectedPosition = position;
                // A full refresh is needed because two rows can change at once: the new choice and
                // the one that was cleared.
                notifyDataSetChanged();

                if (clickListener != null) {
                    // The key argument is always an empty string here, so listeners have to rely
                    // on the position.
                    clickListener.onItemClick(view, "", position);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(EventTitleViewHolder holder, int position) {

        EventTitleBean bean = titles.get(position);
        holder.titleText.setText(bean.getEventTitle());


        // Both visibilities are set explicitly so that a recycled holder does not keep the icon of
        // the row it showed before.
        if (bean.isChose()) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            // Binding a bean that is already chosen also records its position. A preselected title
            // therefore becomes the one cleared on the next tap elsewhere, once it has been bound.
            selectedPosition = position;
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
    }


    public void setOnItemClickListener(EventTitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface EventTitleClickListener {

        void onItemClick(View view, String key, int position);
    }

    public static class EventTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView selectIcon;
        public EventTitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_event_title_name);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_event_title_select);
        }
    }
}
