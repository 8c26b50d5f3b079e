// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

import java.io.Serializable;

public class SystemMessage implements Serializable {
    private final long messageId;
    private final SystemMessageType type;
    private final String fromAccount;
    private final String targetId;
    private final long time;
    private final String content;
    private final Object attachObject;
    private SystemMessageStatus status = SystemMessageStatus.init;
    private boolean unread = true;

    public SystemMessage(long messageId, SystemMessageType type, String fromAccount, String targetId, long time,
                         String content, Object attachObject) {
        this.messageId = messageId;
        this.type = type;
        this.fromAccount = fromAccount;
        this.targetId = targetId;
        this.time = time;
        this.content = content;
        this.attachObject = attachObject;
    }

    public long getMessageId() { return messageId; }
    public SystemMessageType getType() { return type; }
    public String getFromAccount() { return fromAccount; }
    public String getTargetId() { return targetId; }
    public long getTime() { return time; }
    public String getContent() { return content; }
    public Object getAttachObject() { return attachObject; }
    public SystemMessageStatus getStatus() { return status; }
    public void setStatus(SystemMessageStatus status) { this.status = status; }
    public boolean isUnread() { return unread; }
    public void setUnread(boolean unread) { this.unread = unread; }
}
