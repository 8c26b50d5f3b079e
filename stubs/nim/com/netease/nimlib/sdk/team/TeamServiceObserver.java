// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class TeamServiceObserver {
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        NimCloud.observe("teamUpdate", observer, register);
    }

    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        NimCloud.observe("teamRemove", observer, register);
    }

    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        NimCloud.observe("memberUpdate", observer, register);
    }

    public void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register) {
        NimCloud.observe("memberRemove", observer, register);
    }
}
