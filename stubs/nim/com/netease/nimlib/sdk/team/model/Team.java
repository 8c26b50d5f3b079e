// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;

import java.io.Serializable;

public interface Team extends Serializable {
    String getId();

    String getName();

    String getIcon();

    String getIntroduce();

    String getAnnouncement();

    String getCreator();

    int getMemberCount();

    long getCreateTime();

    String getExtension();

    String getExtServer();

    TeamTypeEnum getType();

    VerifyTypeEnum getVerifyType();

    TeamMessageNotifyTypeEnum getMessageNotifyType();

    boolean isMyTeam();

    boolean mute();
}
