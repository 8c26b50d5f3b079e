// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageType {
    ApplyJoinTeam, RejectTeamApply, TeamInvite, DeclineTeamInvite, AddFriend
}
