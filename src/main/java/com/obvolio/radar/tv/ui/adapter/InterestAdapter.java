/*
 * Shows interest rows with a check icon and lets the user pick up to MAX_SELECTED_COUNT of them.
 * The selection is kept in two places that move together: the chose flag on each InterestBean and
 * the selectedNames list of names. A click toggles both and redraws every row, because the grey
 * color of unchosen rows depends on the total count. The listener is told after every click,
 * whether or not the selection changed.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.InterestBean;

import java.util.ArrayList;
import java.util.List;

public class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.InterestViewHolder> {

    private Context context;
    private List<InterestBean> interests;
    private OnItemClickListener listener;
    /**
     * Keyed by interest name, so two beans with the same name share one entry when removed.
     */
    private List<String> selectedNames = new ArrayList<>();
    /**
     * Public, static and not final, so changing it affects every instance at once.
     */
    public static int MAX_SELECTED_COUNT = 3;

    public InterestAdapter(Context context, List<InterestBean> interests, int maxCount) {
        this.context = context;
        this.interests = interests;

        // Seeds selectedNames from beans already marked chosen, so the list must be non-null here.
        // Seeding does not cap the count.
        for (InterestBean interestBean : interests) {
            if (interestBean.isChose()) {
                selectedNames.add(interestBean.getInterestName());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    @Override
    public int getItemCount() {
        return interests != null ? interests.size() : 0;
    }

    @Override
    public void onBindViewHolder(InterestViewHolder holder, int position) {
        InterestBean interestBean = interests.get(position);
        holder.nameText.setText(interestBean.getInterestName());
        if (interestBean.isChose()) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);

        }
        // At the limit, unchosen rows turn grey.
        if (selectedNames.size() >= MAX_SELECTED_COUNT) {
            if (interestBean.isChose()) {
                holder.nameText.setTextColor(Color.parseColor("#181818"));
            } else {
                holder.nameText.setTextColor(Color.parseColor("#a0a0a0"));
            }
        } else {
            holder.nameText.setTextColor(Color.parseColor("#181818"));
        }

    }

    @Override
    public InterestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_profile_interest, parent, false);
        final InterestViewHolder holder = new InterestViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // Ignores a click on a row that is being removed.
                if (position == RecyclerView.NO_POSITION) return;
                InterestBean interestBean = interests.get(position);
                // Below the limit, any row toggles. For example, with a limit of 3 and two rows
                // chosen, choosing a third makes the size 3, and the redraw then greys the rest.
                if (selectedNames.size() < MAX_SELECTED_COUNT) {
                    if (interestBean.isChose()) {
                        selectedNames.remove(interestBean.getInterestName());
                    } else {
                        selectedNames.add(interestBean.getInterestName());
                    }
                    interestBean.setChose(!interestBean.isChose());
                    // Refreshes every row instead of one, because every row's color may change.
                    notifyDataSetChanged();
                } else if (selectedNames.size() == MAX_SELECTED_COUNT) {
                    if (interestBean.isChose()) {
                        selectedNames.remove(interestBean.getInterestName());
                        interestBean.setChose(!interestBean.isChose());
                        notifyDataSetChanged();
                    }
                }
                if (listener != null) {
                    listener.onItemClick(holder.itemView, position);
                }
            }
        });

        return holder;
    }

    public static class InterestViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView selectIcon;

        public InterestViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.tv_interest_name);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_interest_select);

        }
    }

    /**
     * Returns the live list, so it reflects later clicks.
     */
    public List<String> getSelectedNames() {
        return selectedNames;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
