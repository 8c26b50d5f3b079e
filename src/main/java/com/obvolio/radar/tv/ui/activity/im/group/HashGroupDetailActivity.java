/*
 * Shows a detail screen for a group whose join rule depends on location and whose lifetime is
 * limited. It reuses the discover-group detail screen with its own layout, and adds a countdown
 * until the group expires. Joining is allowed only when the user is within the group's distance
 * limit. Members open an invite-only member list, and the settings view opens the group's settings
 * screen.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.GroupExt;
import com.obvolio.radar.tv.ui.activity.im.DiscoverGroupDetailActivity;
import com.obvolio.radar.tv.util.DistanceUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.team.model.Team;

public class HashGroupDetailActivity extends DiscoverGroupDetailActivity {
    /**
     * Text view for the time left before the group expires, filled in by bindTeam.
     */
    private TextView countdownText;

    public static Intent createIntent(Context context, String sessionId) {
        Intent intent = new Intent(context, HashGroupDetailActivity.class);
        intent.putExtra("session_id", sessionId);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_hash_group_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        countdownText = findViewById(R.id.discover_timeout);
    }

    @Override
    public boolean canJoin() {
        // A latitude or longitude of exactly 0 is treated as unknown, so joining is refused until
        // a location is set.
        if (team == null || latitude == 0 || longitude == 0) {
            ToastUtil2.showToast(this, getString(R.string.group_infoHash_distanceToast));
            return false;
        }
        GroupExt groupExt = JsonUtil.fromJson(team.getExtServer(), GroupExt.class);
        // Compares the haversine distance in miles between the group's stored position and the
        // user against locationLimit; a distance equal to the limit is refused.
        double hm = Math.abs(DistanceUtil.haversineMiles(groupExt.lat, groupExt.lng, latitude, longitude));
        if (hm < groupExt.locationLimit)
            return true;
        ToastUtil2.showToast(this, getString(R.string.group_infoHash_distanceToast));
        return false;
    }

    @Override
    protected boolean isAddMemberEnabled() {
        return false;
    }

    @Override
    protected void onMembersClick() {
        startActivity(StrangerGroupMemberActivity.newIntent(this, sessionId, StrangerGroupMemberActivity.TYPE_INVITE_ONLY));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindTeam(Team team) {
        super.bindTeam(team);
        GroupExt groupExt = JsonUtil.fromJson(team.getExtServer(), GroupExt.class);
        // Expiry is createtime in seconds plus validTime in hours; for example, createtime 1000
        // and validTime 2 give a deadline of 8,200,000 ms, so at 5,000,000 ms the countdown shows
        // 3,200,000 ms.
        long limit = groupExt.createtime * 1000L + (groupExt.validTime * 60 * 60 * 1000) - System.currentTimeMillis();
        // Past the deadline, the countdown shows zero instead of a negative time.
        limit = limit < 0 ? 0 : limit;
        countdownText.setText(getString(R.string.group_infoHash_timeCountdown) + "：" + ImUtil.formatDuration(limit));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs after the parent handler, so the base click behavior applies first.
        if (v.getId() == R.id.discover_group_setting) {
            startActivity(HashGroupSettingActivity.createIntent(this, sessionId));
        }
    }
}
