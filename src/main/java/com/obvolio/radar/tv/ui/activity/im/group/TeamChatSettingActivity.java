/*
 * Group chat settings screen that adds a member grid, an add-member flow and a report presenter to
 * GroupSettingActivity. onCreate wires the grid, loads the team from cache or by fetch, then its
 * members, and registers as a TeamManager member listener, which onDestroy unregisters. Member
 * changes for this team reload the list, refreshing the account list, the count text and a grid of
 * at most ten cells. Tapping the add cell opens a contact selector whose request-2 result goes to
 * ImUtil.addTeamMembers; tapping a member opens that member's profile.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.activate.ReportPresenter;
import com.obvolio.radar.tv.report.view.ReportView;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.nim.team.TeamUtils;
import com.obvolio.radar.tv.presenter.session.im.RequestCallback2;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.im.UpdateGroupNameActivity;
import com.obvolio.radar.tv.ui.adapter.TeamMemberAdapter;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群聊设置界面
 */
public class TeamChatSettingActivity extends GroupSettingActivity implements TeamManager.TeamMemberListener, AdapterView.OnItemClickListener, ReportView {

	/**
	 * The team id travels under KeyNames.uidKey.
	 */
	public static Intent newIntent(Activity context, String sessionId) {
		return new Intent(context, TeamChatSettingActivity.class)
				.putExtra(KeyNames.uidKey, sessionId);
	}

	private GridView memberGridView;
	TeamMemberAdapter memberAdapter;
	TextView memberCountView;

	/**
	 * Accounts of every current member, not only the displayed ones; it is passed to the contact
	 * selector and to addTeamMembers.
	 */
	ArrayList<String> memberAccounts = new ArrayList<>();

	/**
	 * 更新群成员列表显示
	 */
	private void updateMemberGrid(List<TeamMember> members) {
		// Cleared first so that repeated reloads do not accumulate duplicate accounts.
		memberAccounts.clear();
		for (int i = 0; i < members.size(); i++) {
			memberAccounts.add(members.get(i).getAccount());
		}

		// Sorting a copy leaves the caller's list in its original order.
		List<TeamMember> memberList = new ArrayList<>(members);
		Collections.sort(memberList, ImUtil.memberComparator());
		// The count covers all members, even when the grid shows fewer.
		memberCountView.setText(memberList.size() + " people");

		// Owners and managers get a trailing add cell that takes one of the ten slots. With 15
		// members, a manager sees 9 avatars plus the add cell, while an ordinary member sees 10
		// avatars.
		final boolean isUpdate = (memberType == TeamMemberType.Owner || memberType == TeamMemberType.Manager); // 显示添加按钮
		int addNum = (isUpdate ? 1 : 0);
		final int MAX_SHOW_NUM = (10 - addNum);
		int showNum = Math.min(memberList.size(), MAX_SHOW_NUM);
		List<TeamMemberWrap> teamMembers = new ArrayList<>();

		for (int i = 0; i < showNum; i++) {
			TeamMemberWrap teamMemberWrap = new TeamMemberWrap(memberList.get(i));
			teamMembers.add(teamMemberWrap);

			LogUtil.d("TeamMemberComparator", teamMemberWrap.teamMember.getJoinTime() + "");
		}
		if (isUpdate) {
			teamMembers.add(new TeamMemberWrap(TeamMemberWrap.ADD));
		}


		memberAdapter.setMembers(teamMembers);
		memberAdapter.notifyDataSetChanged();

		// Horizontal padding is (screen width - 5 avatar sizes) / 12. For example, 1080px and
		// 150px avatars give (1080 - 750) / 12 = 27px on each side.
		int padding = (int) ((ScreenUtil.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.group_member_avatar_size) * 5) / 12f);
		memberGridView.setPadding(padding, memberGridView.getPaddingTop(), padding, memberGridView.getPaddingBottom());
	}

	/**
	 * 请求群成员列表
	 */
	private void loadMembers(Team team) {
		List<TeamMember> teamMemberList = TeamManager.getInstance().getTeamMemberList(team.getId());
		// The cache is used only when it exists and matches the team's member count; otherwise the
		// list is fetched, and a failed fetch leaves the grid unchanged.
		if (teamMemberList == null || team.getMemberCount() != teamMemberList.size()) {
			TeamManager.getInstance().fetchTeamMemberList(sessionId, new RequestCallback2<List<TeamMember>>() {
				@Override
				public void onResult(boolean success, List<TeamMember> teamMemberList) {
					if (success && teamMemberList != null) {
						updateMemberGrid(teamMemberList);
					}
				}
			});
		} else {
			updateMemberGrid(teamMemberList);
		}
	}

	/**
	 * 获取群结构信息
	 */
	private void loadTeam() {
		// Falls back to fetching the team when it is not cached; if that fetch fails, no members
		// are loaded.
		Team team = TeamManager.getInstance().getTeamById(sessionId);
		if (team != null) {
			loadMembers(team);
		} else {
			TeamManager.getInstance().fetchTeamById(sessionId, new RequestCallback2<Team>() {
				@Override
				public void onResult(boolean success, Team team) {
					if (success && team != null) {
						loadMembers(team);
					}
				}
			});
		}
	}

	@Override
	public void onMembersUpdated(List<TeamMember> members) {
		// 判断是否是当前群成员变化
		boolean included = false;
		// A change reloads the grid only when at least one updated member belongs to this team.
		for (TeamMember member : members) {
			if (member.getTid().equals(sessionId)) {
				included = true;
				break;
			}
		}
		if (included) {
			// Reloads using the inherited team field, not a fresh lookup.
			loadMembers(team);
		}
	}

	@Override
	public void onMemberRemoved(TeamMember m) {
		if (m.getTid().equals(sessionId)) {
			loadMembers(team);
		}
	}

	@Override
	protected ReportPresenter createPresenter() {
		return new ReportPresenter(this, 3, "-1", sessionId);
	}

	@Override
	public void onReportError(String err_show) {
		Toast.makeText(this, err_show, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onReportSuccess() {

	}

	@Override
	protected void showLeaveOptions() {
		// Confirming calls the inherited deleteGroup; the cancel button has no listener.
		DialogUtil.showTwoButtonDialog(this,
				"Delete this group?",
				getString(R.string.delete_group_hint),
				getString(R.string.common_button_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteGroup();
					}
				}, getString(ics.datepicker.R.string.common_button_cancel), null);
	}

	@Override
	protected void updateTeamInfo(Team team) {
		super.updateTeamInfo(team);
		// Only the owner sees the arrow beside the group name.
		if (memberType == TeamMemberType.Owner) {
			findViewById(R.id.iv_name_right).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.iv_name_right).setVisibility(View.GONE);
		}
	}

	@Override
	protected void openRenameGroup() {
		// The current name is passed along, and request code 100 identifies the rename result.
		startActivityForResult(UpdateGroupNameActivity.newIntent(this, sessionId, team.getName()), 100);
	}

	@Override
	protected void updateLeaveButton(boolean leavePicture) {
		if (leavePicture) {
			leaveView.setText("Delete The Group");
		} else {
			leaveView.setText(R.string.group_setting_leave);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// After super has seen the result, only request 2 from the add cell's selector is
			// handled here.
			if (requestCode == 2) {
				ArrayList<String> members = data.getStringArrayListExtra("RESULT_DATA");
				// An empty selection adds nothing.
				if (members.size() > 0) {
					addMembers(members);
				}
			}
		}
	}

	private void addMembers(ArrayList<String> members) {
		// memberAccounts is passed along with the chosen accounts.
		ImUtil.addTeamMembers(this, sessionId, members, memberAccounts, new RequestCallback<List<String>>() {
			@Override
			public void onSuccess(List<String> strings) {

			}

			@Override
			public void onFailed(int errCode) {

			}

			@Override
			public void onException(Throwable throwable) {

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		TeamMemberWrap m = (TeamMemberWrap) adapterView.getAdapter().getItem(position);
		// Opens the selector with a cap of 200 and request code 2, which onActivityResult matches.
		if (m.type == TeamMemberWrap.ADD) {
			ContactSelectActivity.startForResult(TeamChatSettingActivity.this,
					TeamUtils.createSelectOption(memberAccounts, 200, AccountManager.getContext().getString(R.string.add_people)), 2, 2);
		} else {
			startActivity(ViewProfileActivity.buildUidIntent(this, m.teamMember.getAccount()));
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		memberGridView = (GridView) findViewById(R.id.team_member_grid_view);
		memberAdapter = new TeamMemberAdapter(this);
		memberGridView.setAdapter(memberAdapter);
		memberGridView.setOnItemClickListener(this);
		memberCountView = (TextView) findViewById(R.id.tv_member_count);
		findViewById(R.id.ll_members).setOnClickListener(this);

		loadTeam();
		// Registered after the first load starts; onDestroy unregisters it so no callbacks reach a
		// destroyed screen.
		TeamManager.getInstance().registerTeamMemberListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The inherited loadingDialog is dismissed so no window outlives the activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		TeamManager.getInstance().unregisterTeamMemberListener(this);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.nim_advanced_team_info_activity;
	}
}
