/*
 * Specialises NormalGroupMemberActivity for stranger groups. Removals go through the server's
 * kickMember endpoint, and only a server-reported success calls onMemberRemoved. The confirm
 * dialog offers a plain remove or a remove with the block flag. Whether members can be added
 * depends on the "type" extra from newIntent. The right button opens a contact selector seeded
 * with the current accounts, and addMembers invites chosen accounts through ImUtil.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.nim.team.TeamUtils;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;

public class StrangerGroupMemberActivity extends NormalGroupMemberActivity {

	/**
	 * The two values newIntent may pass as the "type" extra.
	 */
	public static int TYPE_FREE_JOIN = 1;
	public static int TYPE_INVITE_ONLY = 2;

	@Override
	protected void removeMember(TeamMember item) {
		// A direct removal always kicks with the block flag off.
		kickMember(item, false);
	}

	public static Intent newIntent(Context c, String sessionId, int type) {
		return new Intent(c, StrangerGroupMemberActivity.class)
				.putExtra("session_id", sessionId)
				.putExtra("type", type);
	}

	@Override
	protected boolean canAddMembers() {
		// A missing extra yields -1, so only TYPE_FREE_JOIN enables adding; TYPE_INVITE_ONLY and
		// any other value, including -1, disable it.
		int type = getIntent().getIntExtra("type", -1);
		if (type == TYPE_FREE_JOIN) {
			return true;
		}
		if (type == TYPE_INVITE_ONLY) {
			return false;
		}
		return false;
	}

	protected void kickMember(final TeamMember item, final boolean addBlock) {
		// addBlock is sent as 1 or 0, and the member's team id and account identify whom to kick.
		ObvoLioApi.ApiClient.getService().kickMember("kickMember", item.getTid(), item.getAccount(), addBlock ? 1 : 0)
				.compose(SchedulerTransformer.create())
				.subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(this) {
					@Override
					public void onNext(ObvoLioResponse response) {
						if (response.isState()) {
							onMemberRemoved(item);
						}
					}

					@Override
					protected void onFail(Throwable e, String msg) {

					}
				});
	}

	@Override
	protected void confirmRemoveMember(final TeamMemberWrap item) {
		DialogUtil.showChoiceDialog(this, null,
				new String[]{
						getString(R.string.common_button_remove),
						getString(R.string.group_setting_removeAlert02)
				},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is the plain remove label; any other index, here the second
						// label, kicks with the block flag set.
						if (which == 0) {
							kickMember(item.teamMember, false);
						} else {
							kickMember(item.teamMember, true);
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle2(getString(R.string.group_members));
	}

	@Override
	public void onRightClick() {
		ArrayList<String> accounts = loadMembers();
		// The cap passed to the selector is the member count plus 50, so 30 members give 80. The
		// selector is started with request code 100 and selection type 2.
		ContactSelectActivity.startForResult(this, TeamUtils.createSelectOption(accounts, accounts.size() + 50, AccountManager.getContext().getString(R.string.add_people)), 100, 2);
	}

	@Override
	protected void addMembers(ArrayList<String> members) {
		// Both the chosen accounts and a fresh list of current members are passed to
		// inviteTeamMembers.
		ImUtil.inviteTeamMembers(this, sessionId, members, loadMembers());
	}
}
