// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;

import java.util.LinkedHashMap;
import java.util.Map;

/** A team as the cloud keeps it; its notify type and "mine" are seen from the current account. */
public class TeamImpl implements Team {
    public String id;
    public String name;
    public String icon;
    public String introduce;
    public String announcement;
    public String creator;
    public long createTime;
    public String extension;
    public String extServer;
    public TeamTypeEnum type = TeamTypeEnum.Advanced;
    public VerifyTypeEnum verifyType = VerifyTypeEnum.Apply;
    public TeamBeInviteModeEnum beInviteMode = TeamBeInviteModeEnum.NeedAuth;
    public final Map<String, TeamMemberImpl> members = new LinkedHashMap<>();

    @Override public String getId() { return id; }
    @Override public String getName() { return name; }
    @Override public String getIcon() { return icon; }
    @Override public String getIntroduce() { return introduce; }
    @Override public String getAnnouncement() { return announcement; }
    @Override public String getCreator() { return creator; }
    @Override public int getMemberCount() { return members.size(); }
    @Override public long getCreateTime() { return createTime; }
    @Override public String getExtension() { return extension; }
    @Override public String getExtServer() { return extServer; }
    @Override public TeamTypeEnum getType() { return type; }
    @Override public VerifyTypeEnum getVerifyType() { return verifyType; }

    @Override
    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        TeamMessageNotifyTypeEnum notifyType = NimCloud.mine().teamNotify.get(id);
        return notifyType == null ? TeamMessageNotifyTypeEnum.All : notifyType;
    }

    @Override
    public boolean isMyTeam() {
        return members.containsKey(NimCloud.account());
    }

    @Override
    public boolean mute() {
        return getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute;
    }
}
