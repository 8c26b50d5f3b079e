/*
 * Lists hometown names in clickable rows and shows a flag icon beside one exact entry.
 * setHometowns replaces the list and redraws every row. Clicks go to an optional listener with the
 * row's current adapter position.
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

import java.util.List;

public class HometownAdapter extends RecyclerView.Adapter<HometownAdapter.HometownViewHolder> {
    private Context context;
    private List<String> hometowns;
    private OnItemClickListener listener;

    public HometownAdapter(Context context, List<String> homeList) {
        this.context = context;
        this.hometowns = homeList;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so setHometowns(null) empties the view.
        return hometowns != null ? hometowns.size() : 0;
    }

    @Override
    public void onBindViewHolder(HometownViewHolder holder, int position) {
        String name = hometowns.get(position);
        holder.nameText.setText(name);
        // An exact, case-sensitive match. Visibility is set in both branches because a recycled
        // holder keeps the state from its previous row.
        if (name.equals("United States")) {
            holder.flagIcon.setVisibility(View.VISIBLE);
        } else {
            holder.flagIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public HometownViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hometown, parent, false);
        final HometownViewHolder holder = new HometownViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Read at click time. It can be RecyclerView.NO_POSITION (-1) during removal
                    // and is passed on unchanged.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });

        return holder;
    }

    public static class HometownViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView flagIcon;

        public HometownViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.home_town_name);
            flagIcon = (ImageView) itemView.findViewById(R.id.iv_home_town);

        }
    }

    /**
     * Returns the adapter's own list, so edits to it show only after a notify call.
     */
    public List<String> getHometowns() {
        return hometowns;
    }

    public void setHometowns(List<String> hometowns) {
        this.hometowns = hometowns;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
