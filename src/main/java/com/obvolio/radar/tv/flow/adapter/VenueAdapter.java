/*
 * Lists venues below a fixed header row at position 0, marking the selected venue with an icon and
 * reporting taps through an ItemCallback. Two list references are kept: allVenues is the full set
 * and shownVenues is what the rows display. The constructor and setVenues point both at the same
 * list, while filterVenues replaces only shownVenues with a filtered copy. Each venue row sits one
 * position below its list index, and getVenue undoes that offset.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.bean.location.Venue;
import com.obvolio.radar.tv.flow.callback.ItemCallback;

import java.util.ArrayList;
import java.util.List;

public class VenueAdapter extends RecyclerView.Adapter {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_DATA = 0;

    private LayoutInflater inflater;
    private ItemCallback itemClickListener;

    private List<Venue> shownVenues;
    private List<Venue> allVenues;
    private Filter filter;
    private String selectedId;

    public VenueAdapter(List<Venue> venues) {
        shownVenues = venues;
        allVenues = venues;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; for example, 3 venues give 4 rows. A null list leaves only
        // the header.
        return shownVenues != null ? shownVenues.size() + 1 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VenueViewHolder) {
            Venue venue = getVenue(position);
            VenueViewHolder venueHolder = (VenueViewHolder) holder;

            venueHolder.nameText.setText(venue.getName());
            if (isSelected(venue)) {
                venueHolder.selectionIcon.setVisibility(View.VISIBLE);
            } else {
                venueHolder.selectionIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        // Position 0 is the only header, so this branch inflates it once per header holder.
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.item_flow_location_header, parent, false);
            return new HeaderViewHolder(view);
        }

        View view = inflater.inflate(R.layout.item_flow_location_location, parent, false);
        return new VenueViewHolder(view);
    }

    /**
     * Replaces both lists with the same reference and does not call notify, so the caller must
     * refresh the view.
     */
    public void setVenues(List<Venue> venues) {
        this.shownVenues = venues;
        this.allVenues = venues;
    }

    public void setItemClickListener(ItemCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class VenueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public ImageView selectionIcon;

        public VenueViewHolder(View view) {
            super(view);

            nameText = (TextView) view.findViewById(R.id.text);
            selectionIcon = (ImageView) view.findViewById(R.id.selection);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener == null) {
                return;
            }
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            itemClickListener.onItemAction(v, position, getVenue(position));
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public HeaderViewHolder(View view) {
            super(view);
            TextView textView = (TextView) view.findViewById(R.id.text);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener == null) {
                return;
            }
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // The header passes a null item, which tells the callback the header was tapped rather
            // than a venue.
            itemClickListener.onItemAction(v, position, null);
        }
    }

    /**
     * With no selected id, no venue is marked.
     */
    private boolean isSelected(Venue venue) {
        return selectedId != null && TextUtils.equals(venue.getId(), selectedId);
    }

    /**
     * Adapter position 1 maps to list index 0. Position 0 is the header and must not be passed
     * here.
     */
    private Venue getVenue(int position) {
        return shownVenues.get(position - 1);
    }

    /**
     * The Filter is created once and reads the current allVenues on each run. Per
     * android.widget.Filter, performFiltering runs on a worker thread and publishResults on the
     * main thread. The listener receives the result count.
     */
    public void filterVenues(CharSequence constraint, Filter.FilterListener listener) {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // A null constraint restores the full list.
                    if (constraint == null) {
                        results.count = allVenues != null ? allVenues.size() : 0;
                        results.values = allVenues;
                        return results;
                    }

                    if (allVenues == null) {
                        results.count = 0;
                        results.values = null;
                        return results;
                    }

                    List<Venue> out = new ArrayList<Venue>(allVenues.size());
                    for (int i = 0; i < allVenues.size(); ++i) {
                        Venue venue = allVenues.get(i);
                        // The match is a case-sensitive substring test, and venues with a null
                        // name never match.
                        if (venue.getName() != null && venue.getName().contains(constraint)) {
                            out.add(venue);
                        }
                    }
                    results.count = out.size();
                    results.values = out;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // A null result leaves shownVenues null, so only the header row remains.
                    shownVenues = (List<Venue>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        filter.filter(constraint, listener);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_DATA;
        }
    }
}
