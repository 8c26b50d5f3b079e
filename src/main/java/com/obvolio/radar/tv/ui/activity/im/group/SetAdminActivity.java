/*
 * Lists a team's administrators and lets the user add or remove them, up to five. onCreate reads
 * the team id from the intent and loads members from the TeamManager cache. It fetches them
 * instead when the cache is absent or its size differs from the team's member count, then keeps
 * only Manager members. The right navigation icon opens SelectAdminActivity; a picked account goes
 * to appointAdm with flag 1 and is appended on success. Long-pressing a row offers removal through
 * appointAdm with flag 2. An adapter data observer recomputes the title and the icon's enabled
 * state after every list change.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import common.recycler.adapter.ItemLongClickListener;
import common.recycler.adapter.RecyclerViewHolder;
import common.recycler.adapter.base.BaseRecyclerAdapter;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.session.im.RequestCallback2;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ItemLongClickListener so that row long-presses in the adapter reach onItemLongClick.
 */
public class SetAdminActivity extends BaseNavActivity implements ItemLongClickListener {

	private AdminAdapter adapter;
	/**
	 * Set by SetAdminActivity_ViewBinding from R.id.recycler_view when ButterKnife.bind runs,
	 * which is why it is package-private rather than private.
	 */
	RecyclerView recyclerView;

	/**
	 * Team id read from the "session_id" extra in onCreate and used for every cache lookup and
	 * appointAdm call.
	 */
	private String sessionId;

	/**
	 * Stores the team id under "session_id", the same key onCreate reads back.
	 */
	public static Intent newIntent(Context context, String sessionId) {
		return new Intent(context, SetAdminActivity.class).putExtra("session_id", sessionId);
	}

	/**
	 * Renders the count as, for example, " (3/5)". The add icon is disabled once five admins are
	 * listed: 5 disables it, 4 enables it. With the tint list from onCreate, a disabled icon draws
	 * gray.
	 */
	private void updateTitle() {
		setTitle2(getString(R.string.group_setting_adminTitle01) + " (" + adapter.getItemCount() + "/5)");
		if (adapter.getItemCount() >= 5) {
			navigationView.getRightIv().setEnabled(false);
		} else {
			navigationView.getRightIv().setEnabled(true);
		}
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// Request code 100 lets onActivityResult recognise this picker's result.
		startActivityForResult(SelectAdminActivity.newIntent(this, sessionId), 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or any other request code skips the server call entirely.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// The picker returns the chosen member's account under the "session_id" key, not a
			// team id.
			final String targetAccount = data.getStringExtra("session_id");
			ObvoLioApi.ApiClient.getService()
					.appointAdm("appointAdm", sessionId, targetAccount, 1)
					.compose(SchedulerTransformer.create())
					.subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(this) {
						@Override
						public void onNext(ObvoLioResponse response) {
							// The list changes only on a server-reported success, and the new
							// admin is then taken from the local TeamManager cache.
							if (response.isState()) {
								TeamMember teamMember = TeamManager.getInstance().getTeamMember(sessionId, targetAccount);
								adapter.addItem(teamMember);
								// notifyDataSetChanged fires the observer's onChanged, which
								// refreshes the title count.
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						protected void onFail(Throwable e, String msg) {

						}
					});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding must precede any use of recyclerView, since the field is only assigned by the
		// binding class.
		ButterKnife.bind(this);
		int black = getResources().getColor(R.color.black);
		int grayColor = getResources().getColor(R.color.text_gray);
		// State sets are matched in order, so enabled maps to black first; the empty set matches
		// every other state, giving gray when disabled.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_enabled}, // enabled
				new int[]{} // other states
		};
		int[] colors = new int[]{
				black,
				grayColor
		};
		ColorStateList stateList = new ColorStateList(states, colors);
		// Wrapping lets setTintList take effect through DrawableCompat on older API levels as
		// well.
		Drawable icCopyDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.icon_add_nav));
		DrawableCompat.setTintList(icCopyDrawable, stateList);
		icCopyDrawable.setBounds(0, 0, icCopyDrawable.getIntrinsicWidth(), icCopyDrawable.getIntrinsicHeight());
		navigationView.getRightIv().setImageDrawable(icCopyDrawable);
		navigationView.getRightIv().setVisibility(View.VISIBLE);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new AdminAdapter(this);
		recyclerView.setAdapter(adapter);

		// sessionId must be set before loadAdmins, which passes it to fetchTeamMemberList when the
		// cache is stale.
		sessionId = getIntent().getStringExtra("session_id");

		Team team = TeamManager.getInstance().getTeamById(sessionId);
		loadAdmins(team);

		adapter.setOnItemLongClickListener(this);

		// Every notify variant, including notifyItemRemoved after a removal, lands here, so the
		// title and add icon track the item count.
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				updateTitle();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				super.onItemRangeChanged(positionStart, itemCount);
				updateTitle();
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				super.onItemRangeInserted(positionStart, itemCount);
				updateTitle();
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				super.onItemRangeMoved(fromPosition, toPosition, itemCount);
				updateTitle();
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				super.onItemRangeRemoved(positionStart, itemCount);
				updateTitle();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
				super.onItemRangeChanged(positionStart, itemCount, payload);
				updateTitle();
			}
		});

		// margin(left, right) insets each divider 10dp on the left and not at all on the right.
		recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(SetAdminActivity.this)
				.colorResId(R.color.conm_div_color)
				.sizeResId(R.dimen.divider_height)
				.margin(ScreenUtil.dip2px(this, 10), 0)
				.build());
	}

	/**
	 * For example, a team of 12 with only 10 cached members triggers a fetch. A failed fetch, or a
	 * null list, leaves the admin list as it was.
	 */
	private void loadAdmins(Team team) {
		List<TeamMember> teamMemberList = TeamManager.getInstance().getTeamMemberList(team.getId());
		if (teamMemberList == null || team.getMemberCount() != teamMemberList.size()) {
			TeamManager.getInstance().fetchTeamMemberList(sessionId, new RequestCallback2<List<TeamMember>>() {
				@Override
				public void onResult(boolean success, List<TeamMember> teamMemberList) {
					if (success && teamMemberList != null) {
						updateAdminList(teamMemberList);
					}
				}
			});
		} else {
			updateAdminList(teamMemberList);
		}
	}

	/**
	 * Only TeamMemberType.Manager entries are kept, so the owner and ordinary members never appear
	 * here.
	 */
	private void updateAdminList(List<TeamMember> teamMemberList) {
		List<TeamMember> adminList = new ArrayList<>();
		for (TeamMember teamMember : teamMemberList) {
			if (teamMember.getType() == TeamMemberType.Manager) {
				adminList.add(teamMember);
			}
		}
		adapter.setData(adminList);
		adapter.notifyDataSetChanged();
		updateTitle();
	}

	@Override
	public boolean onItemLongClick(View view, final int position) {
		DialogUtil.showChoiceDialogWithButton(this, null,
				new String[]{
						getString(R.string.common_button_remove),
				},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The item is looked up when the choice is tapped, using the position
						// captured at the long press.
						final TeamMember item = adapter.getItem(position);
						ObvoLioApi.ApiClient.getService()
								.appointAdm("appointAdm", sessionId, item.getAccount(), 2)
								.compose(SchedulerTransformer.create())
								.subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(SetAdminActivity.this) {
									@Override
									public void onNext(ObvoLioResponse response) {
										if (response.isState()) {
											// notifyItemRemoved triggers the observer's
											// onItemRangeRemoved, which updates the count in the
											// title.
											adapter.removeItem(item);
											adapter.notifyItemRemoved(position);
										}
									}

									@Override
									protected void onFail(Throwable e, String msg) {

									}
								});
					}
				},
				getString(ics.datepicker.R.string.common_button_cancel), null);
		return true;
	}

	/**
	 * Each row shows the member's team display name from TeamManager and an avatar URL from
	 * UserInfoCache, loaded by Glide with a placeholder and rounded corners.
	 */
	private static class AdminAdapter extends BaseRecyclerAdapter<TeamMember, RecyclerViewHolder> {

		public AdminAdapter(Context context) {
			super(context);
		}

		@Override
		public void onBindViewHolder(RecyclerViewHolder holder, int position) {
			TeamMember teamMember = getItem(position);
			holder.setText(R.id.tv_name, TeamManager.getInstance().getTeamMemberDisplayName(teamMember.getTid(), teamMember.getAccount()));
			ImageView ivHead = (ImageView) holder.getView(R.id.iv_avatar);
			String imageUrl = UserInfoCache.getInstance().getAvatarUrl(teamMember.getAccount());
			DrawableRequestBuilder<String> glideBuilder = Glide.with(context).load(imageUrl);
			glideBuilder.placeholder(R.drawable.message_user_avatar_default);
			// 设置圆角矩形图片
			glideBuilder.bitmapTransform(new RoundedCornersTransformation2(context));
			// In this Glide API, SOURCE caches the downloaded original image rather than the
			// transformed result.
			glideBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
			glideBuilder.into(ivHead);
		}

		@Override
		public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView adds the row to its parent itself.
			View itemView = inflater.inflate(R.layout.item_group_manager, parent, false);
			final RecyclerViewHolder h = RecyclerViewHolder.create(context, itemView);
			itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The position is read at press time, so it reflects items removed since the
					// row was bound.
					return onItemLongClickListener.onItemLongClick(v, h.getAdapterPosition());
				}
			});
			return h;
		}
	}

	@Override
	protected int getContentLayoutId() {
		// This layout must contain R.id.recycler_view, or the binding constructor throws.
		return R.layout.activity_set_admin;
	}
}
