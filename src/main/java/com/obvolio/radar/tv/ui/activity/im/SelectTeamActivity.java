/*
 * Lists the user's teams, confirms the choice through a send dialog and returns the chosen team id
 * to the caller. onCreate loads all teams from TeamManager, may filter them by chat type and hands
 * the list to GroupListAdapter. onItemClick fetches the tapped team, shows ImUtil's send dialog,
 * and on confirm sets RESULT_OK with the id and finishes.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.adapter.GroupListAdapter;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import common.recycler.adapter.ItemClickListener;

import java.util.Iterator;
import java.util.List;

public class SelectTeamActivity extends BaseNavActivity implements ItemClickListener {
    RecyclerView recyclerView;
    private GroupListAdapter adapter;

    /**
     * chat_type decides the filtering in onCreate; type is stored under the "type" extra.
     */
    public static Intent createIntent(Context context, int chat_type, String type) {
        return new Intent(context, SelectTeamActivity.class).putExtra("type", type).putExtra("chat_type", chat_type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle2(getString(R.string.group_chat));
        List<Team> teams = TeamManager.getInstance().getAllTeams();
        // Only when chat_type is 2 (1 when absent) are teams whose resolved type equals
        // ImUtil.teamHash dropped; removal goes through the iterator so the list can change during
        // the loop.
        if (getIntent().getIntExtra("chat_type", 1) == 2 && teams != null && teams.size() > 0) {
            Iterator<Team> it = teams.iterator();
            while (it.hasNext()) {
                if (ImUtil.resolveTeamType(it.next().getId(), SessionTypeEnum.Team.getValue()) == ImUtil.teamHash)
                    it.remove();
            }
        }

        adapter = new GroupListAdapter(this, teams);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        final Team team = adapter.getItem(position);
        // Positions without a team or with an empty id do nothing.
        if (team == null) return;
        final String teamId = team.getId();
        if (TextUtils.isEmpty(teamId)) {
            return;
        }

        // The result is set and the activity finished only from the dialog's confirm listener.
        ImUtil.showSendDialog(this, teamId, SessionTypeEnum.Team, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("session_id", teamId);
                // The caller reads the chosen team id from "session_id".
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_select_team;
    }
}
