// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

/** A session of one account's store, summed up from its last message and its unread messages. */
public class RecentContactImpl implements RecentContact {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private final IMMessage last;
    private final int unreadCount;
    private MsgStatusEnum msgStatus;
    private Map<String, Object> extension;

    public RecentContactImpl(String contactId, SessionTypeEnum sessionType, IMMessage last, int unreadCount,
                             Map<String, Object> extension) {
        this.contactId = contactId;
        this.sessionType = sessionType;
        this.last = last;
        this.unreadCount = unreadCount;
        this.extension = extension;
        this.msgStatus = last == null ? MsgStatusEnum.success : last.getStatus();
    }

    @Override public String getContactId() { return contactId; }
    @Override public SessionTypeEnum getSessionType() { return sessionType; }
    @Override public String getFromAccount() { return last == null ? null : last.getFromAccount(); }
    @Override public String getContent() { return last == null ? "" : last.getContent(); }
    @Override public MsgTypeEnum getMsgType() { return last == null ? MsgTypeEnum.text : last.getMsgType(); }
    @Override public MsgStatusEnum getMsgStatus() { return msgStatus; }
    @Override public void setMsgStatus(MsgStatusEnum status) { this.msgStatus = status; }
    @Override public MsgAttachment getAttachment() { return last == null ? null : last.getAttachment(); }
    @Override public String getRecentMessageId() { return last == null ? null : last.getUuid(); }
    @Override public int getUnreadCount() { return unreadCount; }
    @Override public long getTime() { return last == null ? 0 : last.getTime(); }
    @Override public Map<String, Object> getExtension() { return extension; }
    @Override public void setExtension(Map<String, Object> extension) { this.extension = extension; }
}
