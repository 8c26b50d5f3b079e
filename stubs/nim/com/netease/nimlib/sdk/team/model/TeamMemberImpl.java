// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.util.Map;

public class TeamMemberImpl implements TeamMember {
    public final String tid;
    public final String account;
    public TeamMemberType type;
    public String teamNick;
    public final long joinTime;
    public final String invitor;
    public boolean mute;

    public TeamMemberImpl(String tid, String account, TeamMemberType type, String invitor) {
        this.tid = tid;
        this.account = account;
        this.type = type;
        this.invitor = invitor;
        this.joinTime = NimCloud.now();
    }

    @Override public String getAccount() { return account; }
    @Override public String getTid() { return tid; }
    @Override public TeamMemberType getType() { return type; }
    @Override public String getTeamNick() { return teamNick; }

    @Override
    public boolean isInTeam() {
        TeamImpl team = NimCloud.TEAMS.get(tid);
        return team != null && team.members.get(account) == this;
    }

    @Override public long getJoinTime() { return joinTime; }
    @Override public String getInvitorAccid() { return invitor; }
    @Override public boolean isMute() { return mute; }
    @Override public Map<String, Object> getExtension() { return null; }
}
