// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.io.Serializable;
import java.util.Map;

public interface TeamMember extends Serializable {
    String getAccount();

    String getTid();

    TeamMemberType getType();

    String getTeamNick();

    boolean isInTeam();

    long getJoinTime();

    String getInvitorAccid();

    boolean isMute();

    Map<String, Object> getExtension();
}
