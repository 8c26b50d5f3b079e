/*
 * Lists a group's members, excluding the owner, so ownership can be handed to one of them. The
 * type extra selects one of two flows, each confirmed by a dialog and sent to changeGroupOwner
 * with the chosen account. Type 1, also used when the extra is missing, sends 1, refreshes the
 * cached team and returns the account; any other type sends 2, returns the account and opens the
 * group chat before finishing. A response whose data code is 609 instead shows a toast chosen by
 * the group's kind, and the screen stays open.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.im.TeamMembersActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class SelectOwnerActivity extends TeamMembersActivity {
    /**
     * Read once in onCreate; it decides the title, the dialog wording and whether 1 or 2 is sent
     * to changeGroupOwner.
     */
    private int ownerType;

    /**
     * Shows the ownership toast for this group's kind and loads nothing: resolveTeamType is
     * compared with teamHash and then evaluated again against teamLocal, and any other result
     * shows no toast.
     */
    private void loadMembers() {

        if (ImUtil.resolveTeamType(this.sessionId, SessionTypeEnum.Team.getValue()) == ImUtil.teamHash) {
            ToastUtil2.showToast(this, getString(R.string.group_settingHash_ownershipToast));
        } else if (ImUtil.resolveTeamType(this.sessionId, SessionTypeEnum.Team.getValue()) == ImUtil.teamLocal) {
            ToastUtil2.showToast(this, getString(R.string.group_settingLocal_ownershipToast));
        }
    }

    @Override
    protected boolean canManageMembers() {
        return true;
    }

    @Override
    protected boolean isExcluded(TeamMember teamMember) {
        // Only the current owner is hidden, so managers and plain members can all receive
        // ownership.
        return teamMember.getType() == TeamMemberType.Owner;
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Returning false means long press offers no action on this screen.
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // A missing extra falls back to 1, so callers that omit type get the first flow and the
        // "Group Members" title.
        ownerType = getIntent().getIntExtra("type", 1);
        if (ownerType == 1) {
            setTitle2("Group Members");
        } else {
            setTitle2(getString(R.string.group_setting_ownershipTitle));
        }
    }

    public static Intent newIntent(Context context, String uid, int type) {
        return new Intent(context, SelectOwnerActivity.class).putExtra("session_id", uid).putExtra("type", type);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Header rows are subtracted to reach the data index, in the same way as the other member
        // screens.
        TeamMemberWrap wrap = this.adapter.getItem(position - this.wrapperAdapter.getHeaderCount());
        final TeamMember teamMember = wrap.teamMember;
        if (wrap.type == TeamMemberWrap.NORMAL) {
            String nickname;
            // Flow 1 uses the leaveAlert03 wording with the member's display name, a Yes button,
            // and sends 1 to the server.
            if (ownerType == 1) {
                nickname = TeamManager.getInstance().getDisplayName(this.sessionId, teamMember.getAccount());
                DialogUtil.showTwoButtonDialog(this, null,
                        String.format(this.getString(R.string.group_settingLocal_leaveAlert03), nickname),
                        this.getString(R.string.common_button_yes),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request starts only when Yes is pressed; the Cancel button
                                // is given no listener.
                                ObvoLioApi.ApiClient.getService().changeGroupOwner("changeGroupOwner", sessionId, teamMember.getAccount(), 1).compose(SchedulerTransformer.create())
                                        .subscribe(new ErrorHandlingSubscriber<GroupAboutResponse>(SelectOwnerActivity.this) {
                                            @Override
                                            public void onNext(GroupAboutResponse groupAboutResponse) {
                                                if (groupAboutResponse != null) {
                                                    // 609: ownership cannot be transferred for this group type
                                                    if (groupAboutResponse.data != null && groupAboutResponse.data.code == 609) {
                                                        // Code 609 is checked before isState, so a 609
                                                        // answer always takes the toast path and never
                                                        // closes the screen.
                                                        loadMembers();
                                                    } else if (groupAboutResponse.isState()) {
                                                        // The cached Team is re-read by sessionId and passed
                                                        // back to updateTeam so local data reflects the new
                                                        // owner.
                                                        TeamManager.getInstance().updateTeam(TeamManager.getInstance().getTeam(sessionId));
                                                        Intent intent = new Intent();
                                                        // The new owner's account is returned under
                                                        // "session_id" for the caller to read.
                                                        intent.putExtra("session_id", teamMember.getAccount());
                                                        setResult(RESULT_OK, intent);
                                                        finish();
                                                    }
                                                }
                                            }

                                            @Override
                                            protected void onFail(Throwable throwable, String str) {
                                            }
                                        });
                            }
                        },
                        this.getString(ics.datepicker.R.string.common_button_cancel),
                        null);
            } else {
                nickname = TeamManager.getInstance().getDisplayName(this.sessionId, teamMember.getAccount());
                DialogUtil.showTwoButtonDialog(this, null,
                        String.format(this.getString(R.string.group_setting_ownershipAlert), nickname),
                        this.getString(R.string.common_button_ok),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Flow 2 sends 2 instead of 1; on success it sets the result and
                                // opens the group chat before finishing, and unlike flow 1 it does
                                // not refresh the cached team.
                                ObvoLioApi.ApiClient.getService().changeGroupOwner("changeGroupOwner", sessionId, teamMember.getAccount(), 2).compose(SchedulerTransformer.create())
                                        .subscribe(new ErrorHandlingSubscriber<GroupAboutResponse>(SelectOwnerActivity.this) {
                                            @Override
                                            public void onNext(GroupAboutResponse groupAboutResponse) {
                                                if (groupAboutResponse != null) {
                                                    // The same 609 check runs first here, so a refused
                                                    // transfer shows the toast and leaves the screen
                                                    // open.
                                                    if (groupAboutResponse.data != null && groupAboutResponse.data.code == 609) {
                                                        loadMembers();
                                                    } else if (groupAboutResponse.isState()) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("session_id", teamMember.getAccount());
                                                        setResult(RESULT_OK, intent);
                                                        ImUtil.openChatDefault(SelectOwnerActivity.this, sessionId, SessionTypeEnum.Team.getValue());
                                                        finish();
                                                    }
                                                }
                                            }

                                            @Override
                                            protected void onFail(Throwable throwable, String str) {
                                            }
                                        });
                            }
                        },
                        this.getString(ics.datepicker.R.string.common_button_cancel),
                        null);
            }
        }
    }
}
