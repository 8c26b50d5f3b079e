// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import java.util.List;

public class MemberPushOption implements Serializable {
    private boolean forcePush = true;
    private String forcePushContent;
    private List<String> forcePushList;

    public void setForcePush(boolean forcePush) { this.forcePush = forcePush; }
    public void setForcePushContent(String forcePushContent) { this.forcePushContent = forcePushContent; }
    public void setForcePushList(List<String> forcePushList) { this.forcePushList = forcePushList; }
}
