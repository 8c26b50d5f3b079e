/*
 * Shows room search results in a RecyclerView, choosing each row's layout from the number its item
 * returns from getPosition: 1 inflates a progress row, and any other value inflates the result
 * row. Only items whose getPosition is 2 or 3 are bound. Binding goes through the view holder,
 * which fills the portrait, names and badges from the item's RoomSearchBean and shows spacer views
 * on the first and last rows. Taps on result rows reach the ItemViewListener as adapter positions.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.bean.RoomSearchBean;
import com.obvolio.radar.tv.service.bean.RoomSearchItem;

import java.util.List;

public class HomeSearchAdapter extends RecyclerView.Adapter<HomeSearchAdapter.HomeSearchViewHolder> {

	private LayoutInflater inflater;
	/**
	 * Package-private so the inner view holder can read its size to find the last row. It is the
	 * caller's own list rather than a copy, and a null list counts as empty in getItemCount.
	 */
	List<RoomSearchItem> items;
	private ItemViewListener listener;

	public HomeSearchAdapter(Context context, List<RoomSearchItem> items, ItemViewListener listener) {
		inflater = LayoutInflater.from(context);

		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	private static final int VIEW_TYPE_LOAD_MORE = 1;

	@Override
	public int getItemViewType(int position) {
		// The item's getPosition value doubles as the view type, so 1 selects the load-more layout
		// in onCreateViewHolder and any other value selects the result layout.
		return items.get(position).getPosition();
	}

	@Override
	public void onBindViewHolder(HomeSearchViewHolder holder, int position) {
		RoomSearchItem item = items.get(position);
		// Only types 2 and 3 carry a room to show, so rows of any other type are not bound here.
		if (item.getPosition() == 2 || item.getPosition() == 3) {
			holder.bindData(item.getRoom(), position);
		}
	}

	@Override
	public HomeSearchViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		// 加载更多时显示进度条
		if (viewType == VIEW_TYPE_LOAD_MORE) {
			final View loadMoreView = inflater.inflate(R.layout.home_search_load_more_progress, parent, false);
			return new HomeSearchViewHolder(loadMoreView);
		}

		View itemView = inflater.inflate(R.layout.item_home_search, parent, false); 
		final HomeSearchViewHolder holder = new HomeSearchViewHolder(itemView);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time rather than captured at creation, because the
				// holder is recycled across positions. NO_POSITION means the row is being removed
				// or the data changed before the next layout, and such a click is dropped.
				int position = holder.getAdapterPosition();
				if (listener != null && position != RecyclerView.NO_POSITION) {
					listener.onItemChanged(position);
				}
			}
		});

		return holder;
	}


	class HomeSearchViewHolder extends RecyclerView.ViewHolder {

		private ImageView portraitView;
		private TextView userNameView;
		private TextView nickNameView;
		private ImageView authorizedView;
		private TextView liveStateView; //是否正在直播
		private Context context;
		private View topIntervalView;
		private View bottomIntervalView;
		private View bottomMarginView;


		public HomeSearchViewHolder(View view) {
			super(view);

			portraitView = (ImageView) view.findViewById(R.id.item_home_search_head_portrait);
			userNameView = (TextView) view.findViewById(R.id.item_home_search_user_name);
			nickNameView = (TextView) view.findViewById(R.id.item_home_search_nick_name);
			authorizedView = (ImageView) view.findViewById(R.id.item_home_search_authorized_iv);
			liveStateView = (TextView) view.findViewById(R.id.item_home_search_live_state);

			context = view.getContext();

			topIntervalView = view.findViewById(R.id.home_search_item_arc_interval_top);
			bottomIntervalView = view.findViewById(R.id.home_search_item_arc_interval_bottom);
			bottomMarginView = view.findViewById(R.id.home_search_item_margin_bottom);
		}


		/**
		 * position is the adapter position and is used only to decide the spacer views.
		 */
		public void bindData(RoomSearchBean searchBean, int position) {
			Glide.with(context).load(searchBean.getUserImg()).into(portraitView);
			userNameView.setText(searchBean.getUname());
			nickNameView.setText(searchBean.getNickName());
			authorizedView.setVisibility(searchBean.isReal() ? View.VISIBLE : View.GONE);
			liveStateView.setVisibility(searchBean.isLive() ? View.VISIBLE :  View.GONE);

			// Example with five items: row 0 shows the top spacer, and row 4 shows both bottom
			// views. Rows 1 to 3 hide all three, which also resets views reused from an edge row.
			if (position == 0) {
				topIntervalView.setVisibility(View.VISIBLE);
			} else {
				topIntervalView.setVisibility(View.GONE);
			}

			if (position == getItemCount() - 1) {
				bottomIntervalView.setVisibility(View.VISIBLE);
			} else {
				bottomIntervalView.setVisibility(View.GONE);
			}
			
			if (position == items.size() - 1) {
				bottomMarginView.setVisibility(View.VISIBLE);
			} else {
				bottomMarginView.setVisibility(View.GONE);
			}
		}
	}
}
