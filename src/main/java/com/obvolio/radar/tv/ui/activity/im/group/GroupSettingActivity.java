/*
 * Shows and edits settings for one team chat, whose id arrives in the intent under
 * KeyNames.uidKey: mute notifications, clear history, open members, rename, report, and leave or
 * dismiss. onCreate wires the views, then loadTeam takes the team from TeamManager's cache or
 * fetches it. updateTeamInfo fills the name, the leave button and the mute switch, and sets
 * memberType, which gates renaming and the owner leave path. A TeamManager listener, registered in
 * onCreate and removed in onDestroy, refreshes the screen on team updates and closes it once the
 * user is no longer in the team. Subclasses supply renaming, the report presenter, owner leave
 * options and the final leave label.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.api.network.NetworkUtils;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.activate.ReportPresenter;
import com.obvolio.radar.tv.report.view.ReportView;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.session.im.RequestCallback2;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.MuteManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public abstract class GroupSettingActivity extends BaseNavActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, ReportView {

    /**
     * Role of the logged-in account in this team. It stays Normal until updateTeamInfo reads it,
     * so before the team loads, renaming is refused and Leave shows the plain confirmation.
     */
    TeamMemberType memberType = TeamMemberType.Normal;

    SwitchButton switchNotify;
    LinearLayout clearChatLayout;
    View reportView;
    TextView groupNameView;
    TextView leaveView;

    /**
     * Team id read from the intent; every team, message and report call on this screen is keyed by
     * it.
     */
    String sessionId;
    /**
     * Last team passed to updateTeamInfo. While it is null, clicks on the group-name row are
     * ignored.
     */
    Team team;
    /**
     * Created on the first delete and reused by later ones; onDestroy dismisses it if it exists.
     */
    Dialog loadingDialog;

    private ReportPresenter reportPresenter;

    /**
     * Nothing to show on success, because the report dialog already shows its toast as soon as the
     * report is submitted.
     */
    @Override
    public void onReportSuccess() {

    }

    @Override
    public void onReportError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * TeamManager calls this only while it is registered, between onCreate and onDestroy; updates
     * for other teams are ignored.
     */
    TeamManager.TeamListener teamListener = new TeamManager.TeamListener() {
        @Override
        public void onTeamsUpdated(List<Team> teams) {
            // Stops at the first team whose id matches. If that team is no longer one of the
            // user's (isMyTeam false), the screen closes instead of refreshing.
            for (Team team1 : teams) {
                if (team1.getId().equals(sessionId)) {
                    if (team1.isMyTeam()) {
                        updateTeamInfo(team1);
                    } else {
                        finish();
                    }
                    break;
                }
            }

        }

        @Override
        public void onTeamRemoved(Team team) {
            if (team.getId().equals(sessionId)) {
                finish();
            }
        }
    };

    /**
     * Names longer than 20 characters become their first 20 characters plus "...": a 25-character
     * name becomes 23 characters, and a name of exactly 20 is unchanged. The name must be
     * non-null; updateTeamInfo rules out empty names before calling this.
     */
    private String abbreviate(String name) {
        if (name.length() > 20) {
            name = name.substring(0, 20) + "...";
        }
        return name;
    }

    /**
     * A team in TeamManager's cache is applied at once. Otherwise it is fetched, and a failed or
     * empty fetch shows a toast and closes the screen.
     */
    private void loadTeam() {
        Team team = TeamManager.getInstance().getTeamById(sessionId);
        if (team != null) {
            updateTeamInfo(team);
        } else {
            TeamManager.getInstance().fetchTeamById(sessionId, new RequestCallback2<Team>() {

                @Override
                public void onResult(boolean success, Team team) {
                    if (success && team != null) {
                        updateTeamInfo(team);
                    } else {
                        showNotExist();
                    }
                }
            });
        }
    }

    private void showNotExist() {
        Toast.makeText(this, "not exist", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Turns the switch's new state into a team notify setting. On an exception or a failure, the
     * switch is put back without firing onCheckedChanged, so the revert does not send another
     * request.
     */
    private void setMuteNotify(final boolean mute) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
            switchNotify.setChecked(!mute);
            return;
        }

        // Unmuting sets All, so every team message notifies again.
        TeamMessageNotifyTypeEnum notifyTypeEnum = mute ? TeamMessageNotifyTypeEnum.Mute : TeamMessageNotifyTypeEnum.All;
        NIMClient.getService(TeamService.class).muteTeam(sessionId, notifyTypeEnum)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onException(Throwable throwable) {
                        Toast.makeText(GroupSettingActivity.this, "on exception:" + throwable, Toast.LENGTH_SHORT).show();
                        switchNotify.setCheckedImmediatelyNoEvent(!mute);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Code 408 gets the same network hint as the offline case; any other code
                        // is shown with its number.
                        if (code == 408) {
                            Toast.makeText(GroupSettingActivity.this, R.string.check_network, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GroupSettingActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                        }
                        switchNotify.setCheckedImmediatelyNoEvent(!mute);
                    }

                    @Override
                    public void onSuccess(Void param) {
                        // Local MuteManager state changes only after the server accepts, so it
                        // matches what the switch shows.
                        if (!mute) {
                            MuteManager.getInstance().unmute(sessionId, SessionTypeEnum.Team);
                        } else {
                            MuteManager.getInstance().mute(sessionId, SessionTypeEnum.Team);
                        }
                    }
                });
    }

    /**
     * Dismisses the whole team through TeamService. The progress dialog cannot be cancelled, so
     * the user waits for the outcome, and every outcome dismisses it. Success runs the same
     * cleanup as leaving.
     */
    protected void deleteGroup() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.showProgressDialog(this, null, "Loading");
            loadingDialog.setCancelable(false);
        } else {
            loadingDialog.show();
        }
        NIMClient.getService(TeamService.class).dismissTeam(sessionId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                loadingDialog.dismiss();
                onGroupRemoved();
            }

            @Override
            public void onFailed(int code) {
                loadingDialog.dismiss();
                // The toast is skipped once the activity is finishing.
                if (!isFinishing()) {
                    ToastUtil.show(GroupSettingActivity.this, "Delete group fail.");
                }
            }

            @Override
            public void onException(Throwable exception) {
                loadingDialog.dismiss();
                if (!isFinishing()) {
                    ToastUtil.show(GroupSettingActivity.this, "Delete group fail.");
                }
            }
        });
    }


    protected abstract void openRenameGroup();


    /**
     * Keeps the mute switch hidden until updateTeamInfo has set its real state and shown it.
     * Subclasses that extend this must call through so the switch listener is still attached.
     */
    protected void initViews() {
        switchNotify.setOnCheckedChangeListener(this);
        switchNotify.setVisibility(View.GONE);
    }

    /**
     * Leaves the team through TeamService. On success the leave button is hidden and local chat
     * data is removed. On failure the user sees a toast and the screen stays open.
     */
    protected void quitGroup() {
        NIMClient.getService(TeamService.class).quitTeam(sessionId)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        leaveView.setVisibility(View.GONE);
                        onGroupRemoved();
                    }

                    @Override
                    public void onFailed(int code) {
                        if (!isFinishing()) {
                            ToastUtil.show(GroupSettingActivity.this, "Leave group fail.");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (!isFinishing()) {
                            ToastUtil.show(GroupSettingActivity.this, "Leave group fail.");
                        }
                    }
                });
    }

    /**
     * Cleanup shared by leaving and deleting. It removes the team's recent-contact entry and local
     * history, posts "delete_chat" with the id so that subscribers can drop the chat, and then
     * closes the screen.
     */
    protected void onGroupRemoved() {
        NIMClient.getService(MsgService.class).deleteRecentContact2(sessionId, SessionTypeEnum.Team);
        NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, SessionTypeEnum.Team);
        SubscriptionHub.getInstance().post("delete_chat", sessionId);
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Reached only through listener-firing changes; the setCheckedImmediatelyNoEvent calls in this
     * class skip it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == switchNotify) {
            setMuteNotify(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_leave:
                // Owners get their own leave options instead of a plain confirmation
                if (memberType != TeamMemberType.Owner) {
                    DialogUtil.showTwoButtonDialog(this,
                            getString(R.string.group_setting_leaveAlert01),
                            getString(R.string.group_setting_leaveAlert02),
                            getString(R.string.common_button_leave),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    quitGroup();
                                }
                            }, getString(ics.datepicker.R.string.common_button_cancel), null);
                } else {
                    showLeaveOptions();
                }
                break;

            case R.id.ll_clear_chat:
                // Clears local history and the roaming recent-contact entry but keeps the team;
                // subscribers to "clear_message_history" receive the id.
                DialogUtil.showTwoButtonDialog(this, null,
                        getString(R.string.clear_message_history), "Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, SessionTypeEnum.Team);
                                NIMClient.getService(MsgService.class).deleteRoamingRecentContact(sessionId, SessionTypeEnum.Team);
                                SubscriptionHub.getInstance().post("clear_message_history", sessionId);
                            }
                        },
                        "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;

            case R.id.ll_members:
                startActivity(NormalGroupMemberActivity.newIntent(this, sessionId));
                break;

            case R.id.ll_group_name:
                // Renaming needs a loaded team and an owner or manager role; clicks from anyone
                // else do nothing.
                if (team == null) {
                    break;
                }

                if (memberType != TeamMemberType.Owner
                        && memberType != TeamMemberType.Manager) {
                    break;
                }

                openRenameGroup();
                break;
            case R.id.vg_report:
                // The chosen reason's text, not its index, goes to the presenter. The toast
                // appears at once, without waiting for the report result, and errors come back
                // later through onReportError.
                final String[] reasons = getResources().getStringArray(R.array.report_resons);
                DialogUtil.showListDialog(
                        GroupSettingActivity.this,
                        null,
                        reasons,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                reportPresenter.submitReport(reasons[which]);
                                ToastUtil2.showToast(
                                        GroupSettingActivity.this,
                                        getString(R.string.common_report_reportToast));

                            }
                        },
                        getString(ics.datepicker.R.string.common_button_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;

        }

    }



    protected abstract ReportPresenter createPresenter();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later team, message and report call uses this id.
        sessionId = getIntent().getStringExtra(KeyNames.uidKey);
        setTitle2(getString(R.string.me_settings));
        View notificationView = findViewById(R.id.ll_notification);
        switchNotify = (SwitchButton) notificationView.findViewById(R.id.sb);
        ((TextView) notificationView.findViewById(R.id.tv_label)).setText(getString(R.string.group_setting_muteNotice));

        clearChatLayout = (LinearLayout) findViewById(R.id.ll_clear_chat);
        clearChatLayout.setOnClickListener(this);

        reportView = findViewById(R.id.vg_report);
        ((TextView) reportView.findViewById(R.id.tv_label)).setText("Report");
        reportView.setOnClickListener(this);

        groupNameView = (TextView) findViewById(R.id.tv_group_name);

        leaveView = (TextView) findViewById(R.id.btn_leave);
        leaveView.setOnClickListener(this);

        findViewById(R.id.ll_group_name).setOnClickListener(this);

        // The order matters. Views are looked up before loadTeam, because a cached team is applied
        // synchronously and updateTeamInfo writes to these views.
        initViews();
        loadTeam();
        TeamManager.getInstance().registerTeamListener(teamListener);
        // Report clicks call this presenter, so it has to be set by the time the screen accepts
        // input.
        reportPresenter = createPresenter();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog and unregistering the listener stop TeamManager and the delete
        // callbacks from touching views of this finished screen.
        super.onDestroy();
        if (loadingDialog != null)
            loadingDialog.dismiss();
        TeamManager.getInstance().unregisterTeamListener(teamListener);
    }


    /**
     * Stores the team and redraws the screen from it; a null team shows a toast and closes.
     * memberType comes from TeamManager's member record for the logged-in account. It picks the
     * leave label and the owner flag for updateLeaveButton, which runs after the default label so
     * that a subclass can replace it.
     */
    protected void updateTeamInfo(Team team) {
        this.team = team;
        if (team == null) {
            Toast.makeText(this, "not exist", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // update team
        String account = AccountManager.getAccount();
        memberType = TeamManager.getInstance().getTeamMember(sessionId, account).getType();
        // A null or empty name shows "Not Set" instead of being abbreviated.
        if (TextUtils.isEmpty(team.getName())) {
            groupNameView.setText("Not Set");
        } else {
            groupNameView.setText(abbreviate(team.getName()));
        }
        leaveView.setVisibility(team.isMyTeam() ? View.VISIBLE : View.GONE);
        if (memberType == TeamMemberType.Owner) {
            leaveView.setText("Delete The Group");
        } else {
            leaveView.setText(R.string.group_setting_leave);
        }

        updateLeaveButton(memberType == TeamMemberType.Owner);

        // Set without an event, so loading the team does not send a mute request.
        switchNotify.setCheckedImmediatelyNoEvent(team.mute());
        switchNotify.setVisibility(View.VISIBLE);
    }

    protected abstract void updateLeaveButton(boolean isOwner);

    protected abstract void showLeaveOptions();
}
