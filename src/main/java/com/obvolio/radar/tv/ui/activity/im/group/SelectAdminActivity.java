/*
 * Lists a group's members so one can be chosen as an admin; owners and managers are filtered out
 * by isExcluded, and long press does nothing. Tapping a plain member finishes with RESULT_OK and
 * that member's account in the result, under the same "session_id" key that newIntent uses for the
 * group id, so the caller must read it back as the chosen account.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.ui.activity.im.TeamMembersActivity;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class SelectAdminActivity extends TeamMembersActivity {
    public static Intent newIntent(Context context, String sessionId) {
        return new Intent(context, SelectAdminActivity.class).putExtra("session_id", sessionId);
    }

    @Override
    protected boolean canManageMembers() {
        return false;
    }

    @Override
    protected boolean isExcluded(TeamMember teamMember) {
        if (teamMember.getType() == TeamMemberType.Owner || teamMember.getType() == TeamMemberType.Manager) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Returning false means no removal or other long-press action is offered on this screen.
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle2(getString(R.string.group_setting_adminTitle02));
    }

    @Override
    public void onItemClick(View view, int position) {
        // Header rows are subtracted to turn the list position into the adapter's data index.
        TeamMemberWrap wrap = this.adapter.getItem(position - this.wrapperAdapter.getHeaderCount());
        if (wrap.type == TeamMemberWrap.NORMAL) {
            Intent data = new Intent();
            data.putExtra("session_id", wrap.teamMember.getAccount());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
