// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.HashMap;
import java.util.Map;

/** A message as one account's store keeps it. */
public class IMMessageImpl implements IMMessage {
    public String uuid;
    public String sessionId;
    public SessionTypeEnum sessionType;
    public String fromAccount;
    public MsgTypeEnum msgType;
    public MsgDirectionEnum direct = MsgDirectionEnum.Out;
    public MsgStatusEnum status = MsgStatusEnum.sending;
    public AttachStatusEnum attachStatus = AttachStatusEnum.def;
    public String content;
    public long time;
    public MsgAttachment attachment;
    public Map<String, Object> remoteExtension;
    public Map<String, Object> localExtension;
    public CustomMessageConfig config;
    public String pushContent;
    public MemberPushOption memberPushOption;
    /** Read by its owner (for messages received); read by the other side (for messages sent). */
    public boolean read;
    public boolean remoteRead;
    /** A message this client saved itself that asked to count as unread. */
    public boolean localUnread;

    /** The copy that the other side's store gets. */
    public IMMessageImpl copyFor(String sessionIdOnOtherSide, MsgAttachment attachmentOnOtherSide) {
        IMMessageImpl copy = new IMMessageImpl();
        copy.uuid = uuid;
        copy.sessionId = sessionIdOnOtherSide;
        copy.sessionType = sessionType;
        copy.fromAccount = fromAccount;
        copy.msgType = msgType;
        copy.direct = MsgDirectionEnum.In;
        copy.status = MsgStatusEnum.success;
        copy.attachStatus = attachment == null ? AttachStatusEnum.def : AttachStatusEnum.transferred;
        copy.content = content;
        copy.time = time;
        copy.attachment = attachmentOnOtherSide;
        copy.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
        copy.config = config;
        copy.pushContent = pushContent;
        copy.memberPushOption = memberPushOption;
        copy.read = config != null && !config.enableUnreadCount;
        return copy;
    }

    public boolean countsUnread() {
        return (direct == MsgDirectionEnum.In || localUnread) && !read && (config == null || config.enableUnreadCount);
    }

    @Override public String getUuid() { return uuid; }
    @Override public String getSessionId() { return sessionId; }
    @Override public SessionTypeEnum getSessionType() { return sessionType; }
    @Override public String getFromAccount() { return fromAccount; }
    @Override public MsgTypeEnum getMsgType() { return msgType; }
    @Override public MsgDirectionEnum getDirect() { return direct; }
    @Override public MsgStatusEnum getStatus() { return status; }
    @Override public void setStatus(MsgStatusEnum status) { this.status = status; }
    @Override public AttachStatusEnum getAttachStatus() { return attachStatus; }
    @Override public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    @Override public long getTime() { return time; }
    @Override public MsgAttachment getAttachment() { return attachment; }
    @Override public Map<String, Object> getRemoteExtension() { return remoteExtension; }
    @Override public void setRemoteExtension(Map<String, Object> remoteExtension) { this.remoteExtension = remoteExtension; }
    @Override public Map<String, Object> getLocalExtension() { return localExtension; }
    @Override public void setLocalExtension(Map<String, Object> localExtension) { this.localExtension = localExtension; }
    @Override public CustomMessageConfig getConfig() { return config; }
    @Override public void setConfig(CustomMessageConfig config) { this.config = config; }
    @Override public void setPushContent(String pushContent) { this.pushContent = pushContent; }
    @Override public void setMemberPushOption(MemberPushOption option) { this.memberPushOption = option; }

    @Override
    public boolean isTheSame(IMMessage message) {
        return message != null && uuid != null && uuid.equals(message.getUuid());
    }
}
