/*
 * Shows at most twenty online members as circular avatars, each with an optional level badge and a
 * crown when the member appears in a separately supplied contribution ranking. The member list
 * comes in through the constructor and is read directly by the item count, binding and the uid
 * searches. The ranking arrives later through setContributions. Row clicks go through one shared
 * listener: each bind stores the row position as the view tag, and onClick passes that tag on.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.bean.OnlineMember;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.ui.image.LevelIconUtils;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.List;

public class ContributionAdapter extends RecyclerView.Adapter<ContributionAdapter.ContributionViewHolder>
		implements View.OnClickListener {

	private List<OnlineMember> users;
	private List<ContributionBean> contributions;
	private LayoutInflater inflater;
	private final OnItemClickListener listener;
	private Context context;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public ContributionAdapter(Context context, List<OnlineMember> users, OnItemClickListener listener) {
		this.listener = listener;
		this.users = users;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, and longer lists are cut at 20. For example, 25 members
		// show only the first 20, while removeUser and findUser still search all 25.
		if (users == null) {
			return 0;
		} else if (users.size() <= 20) {
			return users.size();
		} else {
			return 20;
		}
	}

	@Override
	public void onBindViewHolder(ContributionViewHolder holder, int position) {
		OnlineMember user = users.get(position);
		String iconUrl = user.getImgUrl();
		holder.itemView.setTag(position);
		try {
			// Only the signed-in user's own avatar gets a signature made from the URL plus the
			// stored timestamp. When the timestamp changes, Glide treats the same URL as a new
			// cache entry and reloads it.
			if (user.getUid().equals(App.userInfo.getUid())) {
				long timestamp = PrefsUtil.getLong(context, "modify_userimg_timestamps");
				DrawableRequestBuilder requestBuilder = Glide.with(context).load(iconUrl);
				requestBuilder.dontAnimate();
				requestBuilder.placeholder(R.drawable.user_defualt);
				requestBuilder.signature(new StringSignature(user.getImgUrl() + timestamp));
				requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
				requestBuilder.transform(new CircleCropTransform(context));
				requestBuilder.into(holder.avatarView);
			} else {
				DrawableRequestBuilder requestBuilder = Glide.with(context).load(iconUrl);
				requestBuilder.dontAnimate();
				requestBuilder.placeholder(R.drawable.user_defualt);
				requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
				requestBuilder.transform(new CircleCropTransform(context));
				requestBuilder.into(holder.avatarView);
			}

			int levelIconId = LevelIconUtils.getAvatarLevelIcon(user.getWeight());
			// A resource id of 0 means no badge for this weight. Hiding the view also clears a
			// badge left on a recycled row.
			if (levelIconId != 0) {
				DrawableRequestBuilder requestBuilder = Glide.with(context).load(levelIconId);
				requestBuilder.dontAnimate();
				requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
				requestBuilder.transform(new CircleCropTransform(context));
				requestBuilder.into(holder.levelView);
				holder.levelView.setVisibility(View.VISIBLE);
			} else {
				holder.levelView.setVisibility(View.GONE);
			}

			/*给人数排名前三加皇冠*/
			if (contributions != null && contributions.size() > 0) {
				// List order is the rank: a member matched at index 0, 1 or 2 gets crown 1, 2 or
				// 3. Each earlier non-match hides the crown, and the loop stops at the first match
				// so the crown is not hidden again after being shown.
				for (int i = 0; i < contributions.size(); i++) {
					ContributionBean bean = contributions.get(i);
					// Concatenation turns the contribution uid into a String so it compares as
					// text with the member uid.
					if (user.getUid().equals(bean.getUid() + "")) {
						int drawableId = R.drawable.icon_crown1;
						switch (i) {
							case 0:
								drawableId = R.drawable.icon_crown1;
								break;
							case 1:
								drawableId = R.drawable.icon_crown2;
								break;
							case 2:
								drawableId = R.drawable.icon_crown3;
								break;
						}
						holder.crownView.setImageResource(drawableId);
						holder.crownView.setVisibility(View.VISIBLE);
						break;
					} else {
						holder.crownView.setVisibility(View.GONE);
					}
				}
			} else {
				holder.crownView.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		listener.onItemClick(v, (Integer) v.getTag());
	}

	@Override
	public ContributionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.push_play_online_item_recycler_layout, parent, false);

		view.setOnClickListener(this);
		return new ContributionViewHolder(view);
	}

	public static class ContributionViewHolder extends RecyclerView.ViewHolder {
		public ImageView avatarView;
		public ImageView levelView;
		public ImageView crownView;

		public ContributionViewHolder(View itemView) {
			super(itemView);
			this.avatarView = (ImageView) itemView.findViewById(R.id.item_tv);
			this.levelView = (ImageView) itemView.findViewById(R.id.item_tv_level);
			this.crownView = (ImageView) itemView.findViewById(R.id.item_contribution_icon);
		}
	}

	/**
	 * Removes the first member whose uid matches and writes its index into position[0], so the
	 * array needs at least one slot. TextUtils.equals also matches two null uids. Nothing is
	 * notified here, so the caller reports the removal using position[0].
	 */
	public OnlineMember removeUser(String memberUid, int[] position) {
		if (users == null) {
			return null;
		}

		final int size = users.size();
		for (int i = 0; i < size; i++) {
			if (TextUtils.equals(users.get(i).getUid(), memberUid)) {
				position[0] = i;
				return users.remove(i);
			}
		}

		return null;
	}

	/**
	 * Runs the same search as removeUser but leaves the list unchanged. When nothing matches, it
	 * returns null and position[0] is left unchanged.
	 */
	public OnlineMember findUser(String memberUid, int[] position) {
		if (users == null) {
			return null;
		}

		final int size = users.size();
		for (int i = 0; i < size; i++) {
			OnlineMember member = users.get(i);
			if (TextUtils.equals(member.getUid(), memberUid)) {
				position[0] = i;
				return member;
			}
		}
		return null;
	}

	/*主播贡献*/
	public void setContributions(List<ContributionBean> contributions){
		// No notify call is made, so crowns change only when rows are bound again.
		this.contributions = contributions;
	}
}
