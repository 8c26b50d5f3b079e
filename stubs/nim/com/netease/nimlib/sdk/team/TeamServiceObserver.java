// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class TeamServiceObserver {
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        NimCloud.observe("teamUpdate", observer, register);
    }
}
