/*
 * Group settings screen that reuses LocalGroupSettingActivity2 with its own layout and a report
 * presenter for the group. The session id is passed through the uid extra.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.app.Activity;
import android.content.Intent;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.activate.ReportPresenter;
import com.netease.nimlib.sdk.team.model.Team;

public class HashGroupSettingActivity extends LocalGroupSettingActivity2  {

    public static Intent createIntent(final Activity activity, final String uid) {
        return new Intent(activity, HashGroupSettingActivity.class)
                .putExtra(KeyNames.uidKey, uid);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_hash_group_setting;
    }


    @Override
    protected ReportPresenter createPresenter() {
        // The report presenter is built for this group.
        return new ReportPresenter(this, 3, "-3", sessionId);
    }

    @Override
    protected void updateTeamInfo(Team team) {
        super.updateTeamInfo(team);
    }
}
