/*
 * Shows a group's members and lets owners and managers add members through the contact selector
 * and remove them by long press. Adding goes through the nav icon, which starts
 * ContactSelectActivity with the current member accounts under request 100; the accounts picked
 * there return in RESULT_DATA and are passed to ImUtil.addTeamMembers. Removal follows the
 * signed-in account's team role, and every member is listed, because isExcluded always returns
 * false.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.nim.team.TeamUtils;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.im.TeamMembersActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NormalGroupMemberActivity extends TeamMembersActivity {
    private void addAddNavIcon() {
        // The add icon appears only when the signed-in account is cached as owner or manager of
        // this team and canAddMembers allows it; if the member lookup gives null, no icon is
        // shown.
        String currentUserAccount = AccountManager.getAccount();
        TeamMember teamMember = TeamManager.getInstance().getTeamMember(sessionId, currentUserAccount);
        if (teamMember != null && (teamMember.getType() == TeamMemberType.Owner || teamMember.getType() == TeamMemberType.Manager)) {
            if (canAddMembers())
                setRightImage22(R.drawable.icon_add_nav);
        }
    }

    /**
     * Collects the account of each entry in the inherited members list; when members is null the
     * result is an empty list, so callers always receive a list.
     */
    protected ArrayList<String> loadMembers() {
        ArrayList<String> existingMemberAccounts = new ArrayList();
        if (this.members != null) {
            Iterator iterator = members.iterator();
            while (iterator.hasNext()) {
                existingMemberAccounts.add(((TeamMember) iterator.next()).getAccount());
            }
        }
        return existingMemberAccounts;
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Adapter positions include header rows, so the header count is subtracted to reach the
        // data index; with one header, list position 3 maps to item 2.
        final TeamMemberWrap wrap = this.adapter.getItem(position - this.wrapperAdapter.getHeaderCount());
        if (wrap.type == TeamMemberWrap.NORMAL) {
            Team team = TeamManager.getInstance().getTeam(this.sessionId);
            // Removal is offered only in a team that isMyTeam reports true for, and only when the
            // signed-in account is found as a member of it.
            if (team != null && team.isMyTeam()) {
                TeamMember teamMember = TeamManager.getInstance().getTeamMember(this.sessionId, AccountManager.getAccount());
                if (teamMember != null) {
                    TeamMemberType teamMemberType = teamMember.getType();
                    // A member can never remove their own account. The owner may remove anyone
                    // else, while a manager may remove only members who are neither owner nor
                    // manager.
                    if (!teamMember.getAccount().equals(wrap.teamMember.getAccount())) {
                        if (teamMemberType == TeamMemberType.Owner) {
                            this.confirmRemoveMember(wrap);
                        } else if (teamMemberType == TeamMemberType.Manager && wrap.teamMember.getType() != TeamMemberType.Owner && wrap.teamMember.getType() != TeamMemberType.Manager) {
                            this.confirmRemoveMember(wrap);
                        }
                    }
                }
            }
        }
        // Returns true whether or not a removal was offered, so the long press is always reported
        // as handled.
        return true;
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Passes the current member accounts, the add_people title and the constants 200 and 2 as
        // they stand; the picker's answer comes back under request 100.
        ContactSelectActivity.startForResult(this, TeamUtils.createSelectOption(loadMembers(),
                200, AccountManager.getContext().getString(R.string.add_people)),
                100, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            // Picked accounts arrive under RESULT_DATA; an empty selection makes no add call.
            final ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
            if (selected.size() > 0) {
                addMembers(selected);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle2(getString(R.string.group_members));
        addAddNavIcon();
    }

    public static Intent newIntent(Context context, String sessionId) {
        return new Intent(context, NormalGroupMemberActivity.class).putExtra("session_id", sessionId);
    }

    @Override
    public void onItemClick(View view, int position) {
        TeamMemberWrap wrap = this.adapter.getItem(position - this.wrapperAdapter.getHeaderCount());
        if (wrap.type == TeamMemberWrap.NORMAL) {
            startActivity(ViewProfileActivity.buildUidIntent(this, wrap.teamMember.getAccount()));
        }
    }

    protected void confirmRemoveMember(final TeamMemberWrap wrap) {
        // Picking the single Delete item removes the member at once through the base removeMember,
        // with no second confirmation.
        DialogUtil.showChoiceDialog(this, null,
                new String[]{"Delete"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeMember(wrap.teamMember);
                    }
                });
    }

    protected void addMembers(final ArrayList<String> members) {
        // The new accounts are sent together with the current ones from loadMembers, and the
        // callback takes no action in any of its three outcomes.
        ImUtil.addTeamMembers(this, sessionId, members,
                loadMembers(), new RequestCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> list) {
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }

                    @Override
                    public void onFailed(int i) {
                    }
                });
    }

    @Override
    protected boolean canManageMembers() {
        // Management and adding are switched on for this screen; the role checks in
        // onItemLongClick and addAddNavIcon still decide who can actually act.
        return true;
    }

    @Override
    protected boolean isExcluded(TeamMember teamMember) {
        return false;
    }

    protected boolean canAddMembers() {
        return true;
    }
}
