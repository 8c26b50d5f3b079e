/*
 * Search entry wrapping a nimlib Team; getType always returns ItemTypes.TEAM.
 */
package com.obvolio.radar.tv.bean.im;

import com.netease.nimlib.sdk.team.model.Team;

public class TeamItem extends IMSearchItem {

    private Team mTeam;

    public TeamItem(Team team) {
        mTeam = team;

    }

    public Team getTeam() {
        return mTeam;
    }

    @Override
    public int getType() {
        return ItemTypes.TEAM;
    }

}
