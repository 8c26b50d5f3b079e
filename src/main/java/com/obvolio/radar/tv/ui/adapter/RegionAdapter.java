/*
 * ListView adapter for a region picker that shows each region's name and, on the first row only, a
 * selected mark and divider depending on selectedIndex. Rows reuse convertView, with a
 * RegionViewHolder kept in the view's tag. Because rows are reused, getView sets visibility on
 * each call to overwrite what the reused row showed before.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.bean.RegionItem;

import java.util.List;

public class RegionAdapter extends BaseAdapter {
	private Context context;
	private List<RegionItem> regions;
    /**
     * -1 means no selection; the constructor replaces this default.
     */
    private int selectedIndex = -1;
    
    public RegionAdapter(Context context, List<RegionItem> regions,
			int selectedIndex) {
		this.context = context;
		this.regions = regions;
		this.selectedIndex = selectedIndex;
	}
	@Override
	public int getCount() {
		return regions.size();
	}
	@Override
	public Object getItem(int position) {
		return regions.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        RegionViewHolder holder;
        View view = convertView;
        // A fresh row looks up its child views once and stores them in the tag, and reused rows
        // read them back from there.
        if (convertView == null) {
			holder = new RegionViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_region, parent, false);
			holder.nameView = (TextView) view.findViewById(R.id.tv_region_item);
			holder.selectedMark = (TextView) view.findViewById(R.id.tv_region_selected);
			holder.divider = view.findViewById(R.id.view_line);
			view.setTag(holder);
		} else {
			holder = (RegionViewHolder) view.getTag();
		}
		String regionName = regions.get(position).getName();
		// Example: selectedIndex 3 shows both mark and divider on row 0, 0 shows the mark and
		// leaves the divider as it was, and -1 hides both. Rows after 0 always hide both.
		if (position == 0) {
			if (selectedIndex != -1) {
				if (selectedIndex == 0) {
					holder.selectedMark.setVisibility(View.VISIBLE);
				} else {
					holder.selectedMark.setVisibility(View.VISIBLE);
					holder.divider.setVisibility(View.VISIBLE);
				}
				
			} else {
				holder.selectedMark.setVisibility(View.GONE);
				holder.divider.setVisibility(View.GONE);
			}
		} else {
			holder.selectedMark.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		}
		
		holder.nameView.setText(regionName);
		return view;
	}
	class RegionViewHolder{
		TextView nameView;
		TextView selectedMark;
		View divider;
	}
}
