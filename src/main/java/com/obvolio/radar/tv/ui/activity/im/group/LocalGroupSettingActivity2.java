/*
 * Adds a server step in front of the team-service calls: deleting and leaving first call
 * ObvoLioApi, and only a response whose state is true goes on. For delete, the next step is the
 * shared local cleanup. For leave, the next step is the inherited team-service quit. Role decides
 * which admin rows are visible. An owner who leaves chooses between handing over ownership and
 * deleting the group.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.DialogUtil;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * Local-group variant. Delete and leave go through ObvoLioApi first, and it adds the description,
 * admin and ownership entries.
 */
public abstract class LocalGroupSettingActivity2 extends GroupSettingActivity {
    /**
     * Shows the team introduction. initViews sets it before the base onCreate loads the team, so
     * it exists when updateTeamInfo writes to it.
     */
    private TextView groupDescView;

    @Override
    protected void deleteGroup() {
        // Asks for confirmation first. The group is removed locally only when the server's
        // response state is true; a false state or an error leaves the screen as it is.
        DialogUtil.showTwoButtonDialog(
                LocalGroupSettingActivity2.this,
                getString(R.string.group_settingLocal_leaveAlert01),
                getString(R.string.group_settingLocal_leaveAlert02),
                getString(R.string.common_button_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ObvoLioApi.ApiClient.getService().removeGroup("removeGroup", sessionId)
                                .compose(SchedulerTransformer.<ObvoLioResponse>create())
                                .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(LocalGroupSettingActivity2.this) {
                                    @Override
                                    protected void onFail(Throwable e, String msg) {

                                    }

                                    @Override
                                    public void onNext(ObvoLioResponse obvoLioResponse) {
                                        if (obvoLioResponse.isState()) {
                                            onGroupRemoved();
                                        }
                                    }
                                });
                    }
                }, getString(ics.datepicker.R.string.common_button_cancel), null);

    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.ll_set_admin).setOnClickListener(this);
        findViewById(R.id.ll_ownership).setOnClickListener(this);

        groupDescView = (TextView) findViewById(R.id.tv_group_desc);
        findViewById(R.id.ll_desc).setOnClickListener(this);
    }

    @Override
    protected void quitGroup() {
        // Server leave first. Only on a true state does the inherited quit run, which leaves the
        // team in the team service, hides the button and cleans up.
        ObvoLioApi.ApiClient.getService().leaveGroup("leaveGroup", sessionId)
                .compose(SchedulerTransformer.<ObvoLioResponse>create())
                .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(this) {
                    @Override
                    protected void onFail(Throwable e, String msg) {

                    }

                    @Override
                    public void onNext(ObvoLioResponse obvoLioResponse) {
                        if (obvoLioResponse.isState()) {
                            LocalGroupSettingActivity2.super.quitGroup();
                        }
                    }
                });
    }

    @Override
    protected void showLeaveOptions() {
        DialogUtil.showListDialog(this,
                null, new String[]{getString(R.string.group_settingLocal_leaveOption01),
                        getString(R.string.group_settingLocal_leaveOption02)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Option 0 picks a new owner before leaving, option 1 deletes the group
                        if (which == 0) {
                            Intent intent = SelectOwnerActivity.newIntent(
                                    LocalGroupSettingActivity2.this, sessionId, 1);
                            // Request code 2001. onActivityResult here only passes results to the
                            // base class.
                            startActivityForResult(intent, 2001);

                        } else if (which == 1) {
                            deleteGroup();
                        }
                    }
                }, getString(ics.datepicker.R.string.common_button_cancel), null);
    }

    @Override
    protected void updateTeamInfo(Team team) {
        // The base call may close the screen on a null team, so the description is set only for a
        // real team. Admin rows are refreshed either way, using the memberType the base call just
        // set.
        super.updateTeamInfo(team);
        if (team != null){
            groupDescView.setText(team.getIntroduce());
        }
        updateAdminViews();
    }

    @Override
    protected void openRenameGroup() {
        // Request code 100. Reached only with a loaded team, because the base click handler checks
        // team before calling this.
        startActivityForResult(StrangerUpdateGroupNameActivity.newIntent(this, sessionId, team.getName()), 100);
    }

    /**
     * Owners see both the admin actions and the group info; managers see only the group info;
     * everyone else sees neither. Example: a Manager gets ll_group_info visible and
     * ll_admin_action hidden.
     */
    protected void updateAdminViews() {
        if (memberType == TeamMemberType.Owner) {
            findViewById(R.id.ll_admin_action).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_group_info).setVisibility(View.VISIBLE);
        } else if (memberType == TeamMemberType.Manager) {
            findViewById(R.id.ll_admin_action).setVisibility(View.GONE);
            findViewById(R.id.ll_group_info).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_group_info).setVisibility(View.GONE);
            findViewById(R.id.ll_admin_action).setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateLeaveButton(boolean isOwner) {
        // Ignores isOwner and always shows the plain leave label, so owners do not see the "Delete
        // The Group" text the base class sets.
        leaveView.setText(R.string.group_setting_leave);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        // The base class handles the shared rows first; these ids match none of its cases, so they
        // are handled only here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_desc:
                // Same rule as renaming: a loaded team and an owner or manager role.
                if (team != null && (memberType == TeamMemberType.Owner
                        || memberType == TeamMemberType.Manager)) {
                    startActivityForResult(UpdateGroupDescActivity.newIntent(this, sessionId, team.getIntroduce()),
                            1002);
                }
                break;
            case R.id.ll_ownership:
                // Argument 2 and request code 2000 tell this transfer apart from the one started
                // when an owner leaves (1 and 2001).
                startActivityForResult(SelectOwnerActivity.newIntent(this, sessionId, 2), 2000);
                break;
            case R.id.ll_set_admin:
                startActivity(SetAdminActivity.newIntent(this, sessionId));
                break;

        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
