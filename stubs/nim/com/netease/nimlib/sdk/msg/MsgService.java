// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.DoneFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.IMMessageImpl;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RecentContactImpl;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.TeamImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsgService {
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";

    private static MsgAttachmentParser parser;
    private static IMMessageFilter filter;

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        IMMessageImpl msg = (IMMessageImpl) message;
        String me = NimCloud.account();
        NimCloud.Store mine = NimCloud.mine();
        List<String> receivers = new ArrayList<>();
        int code = ResponseCode.RES_SUCCESS;
        if (!NimCloud.online(me)) {
            code = 415;
        } else if (msg.sessionType == SessionTypeEnum.P2P) {
            if (NimCloud.store(msg.sessionId).blackList.contains(me)) {
                code = ResponseCode.RES_IN_BLACK_LIST;
            } else if (!msg.sessionId.equals(me)) {
                receivers.add(msg.sessionId);
            }
        } else {
            TeamImpl team = NimCloud.TEAMS.get(msg.sessionId);
            if (team == null) {
                code = ResponseCode.RES_TEAM_NOT_EXIST;
            } else if (!team.members.containsKey(me)) {
                code = ResponseCode.RES_NOT_IN_TEAM;
            } else {
                receivers.addAll(team.members.keySet());
                receivers.remove(me);
            }
        }
        msg.direct = MsgDirectionEnum.Out;
        msg.status = code == ResponseCode.RES_SUCCESS ? MsgStatusEnum.success : MsgStatusEnum.fail;
        if (msg.attachment instanceof FileAttachment) {
            msg.attachStatus = code == ResponseCode.RES_SUCCESS ? AttachStatusEnum.transferred : AttachStatusEnum.fail;
        }
        put(mine, msg);
        for (String receiver : receivers) {
            String sessionId = msg.sessionType == SessionTypeEnum.P2P ? me : msg.sessionId;
            IMMessageImpl copy = msg.copyFor(sessionId, reparse(msg.attachment));
            storeIncoming(receiver, copy);
        }
        NimCloud.fire("msgStatus", msg);
        fireRecentOf(Collections.<IMMessage>singletonList(msg));
        return code == ResponseCode.RES_SUCCESS ? DoneFuture.<Void>ok(null) : DoneFuture.<Void>fail(code);
    }

    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        return saveMessageToLocalEx(message, notify, message.getTime());
    }

    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        IMMessageImpl msg = (IMMessageImpl) message;
        msg.time = time;
        if (msg.status == MsgStatusEnum.sending) {
            msg.status = MsgStatusEnum.success;
        }
        msg.localUnread = msg.config != null && msg.config.enableUnreadCount
                && !NimCloud.key(msg.sessionId, msg.sessionType).equals(NimCloud.mine().chattingKey);
        put(NimCloud.mine(), msg);
        if (notify) {
            NimCloud.fire("receiveMessage", Collections.<IMMessage>singletonList(msg));
        }
        fireRecentOf(Collections.<IMMessage>singletonList(msg));
        return DoneFuture.ok(null);
    }

    /** The sender takes back a message: it leaves every store, and the other side hears of it. */
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        String me = NimCloud.account();
        if (!NimCloud.online(me) || !me.equals(message.getFromAccount())) {
            return DoneFuture.fail(ResponseCode.RES_TEAM_PERMISSION);
        }
        List<String> others = new ArrayList<>();
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            others.add(message.getSessionId());
        } else if (NimCloud.TEAMS.containsKey(message.getSessionId())) {
            others.addAll(NimCloud.TEAMS.get(message.getSessionId()).members.keySet());
        }
        others.remove(me);
        remove(NimCloud.mine(), message.getUuid());
        for (String other : others) {
            IMMessageImpl copy = remove(NimCloud.store(other), message.getUuid());
            if (copy != null) {
                NimCloud.deliverRevoke(other, new RevokeMsgNotification(copy, me));
            }
        }
        fireRecentOf(Collections.singletonList(message));
        return DoneFuture.ok(null);
    }

    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        for (IMMessageImpl copy : NimCloud.store(sessionId).messages) {
            if (copy.uuid.equals(message.getUuid())) {
                copy.remoteRead = true;
            }
        }
        return DoneFuture.ok(null);
    }

    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        String me = NimCloud.account();
        notification.setFromAccount(me);
        notification.setTime(NimCloud.now());
        List<String> receivers = new ArrayList<>();
        if (notification.getSessionType() == SessionTypeEnum.P2P) {
            receivers.add(notification.getSessionId());
        } else if (NimCloud.TEAMS.containsKey(notification.getSessionId())) {
            receivers.addAll(NimCloud.TEAMS.get(notification.getSessionId()).members.keySet());
            receivers.remove(me);
        }
        for (String receiver : receivers) {
            NimCloud.deliverNotification(receiver, notification);
        }
        return DoneFuture.ok(null);
    }

    public InvocationFuture<Void> deleteRoamingRecentContact(String sessionId, SessionTypeEnum type) {
        NimCloud.mine().recentDeletedAt.put(NimCloud.key(sessionId, type), NimCloud.now());
        return DoneFuture.ok(null);
    }

    /** Messages before (QUERY_OLD) or after (QUERY_NEW) the anchor, at most limit, in time order when asc. */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> found = new ArrayList<>();
        for (IMMessageImpl m : sessionMessages(anchor.getSessionId(), anchor.getSessionType())) {
            boolean old = anchor.getTime() == 0 || m.time < anchor.getTime();
            if (direction == QueryDirectionEnum.QUERY_OLD ? old : m.time > anchor.getTime()) {
                found.add(m);
            }
        }
        return DoneFuture.ok(window(found, direction == QueryDirectionEnum.QUERY_OLD, limit, asc));
    }

    public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
        List<IMMessage> found = new ArrayList<>();
        for (IMMessageImpl m : sessionMessages(anchor.getSessionId(), anchor.getSessionType())) {
            if (m.msgType == type && (anchor.getTime() == 0 || m.time < anchor.getTime())) {
                found.add(m);
            }
        }
        return DoneFuture.ok(window(found, true, limit, true));
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        for (IMMessageImpl m : NimCloud.mine().messages) {
            if (uuids.contains(m.uuid)) {
                found.add(m);
            }
        }
        return found;
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return DoneFuture.ok(recents(null));
    }

    public void deleteRecentContact2(String sessionId, SessionTypeEnum type) {
        String key = NimCloud.key(sessionId, type);
        List<RecentContact> before = recents(Collections.singleton(key));
        NimCloud.mine().recentDeletedAt.put(key, NimCloud.now());
        NimCloud.fire("recentContactDeleted", before.isEmpty()
                ? new RecentContactImpl(sessionId, type, null, 0, null) : before.get(0));
    }

    public void clearChattingHistory(String sessionId, SessionTypeEnum type) {
        for (Iterator<IMMessageImpl> it = NimCloud.mine().messages.iterator(); it.hasNext(); ) {
            IMMessageImpl m = it.next();
            if (m.sessionId.equals(sessionId) && m.sessionType == type) {
                it.remove();
            }
        }
    }

    public void deleteChattingHistory(IMMessage message) {
        remove(NimCloud.mine(), message.getUuid());
        fireRecentOf(Collections.singletonList(message));
    }

    /** Stores the recent contact's extension; observers are not told (the app tells its screens itself). */
    public void updateRecent(RecentContact recent) {
        NimCloud.mine().recentExtensions.put(NimCloud.key(recent.getContactId(), recent.getSessionType()), recent.getExtension());
    }

    public void updateIMMessage(IMMessage message) {
        put(NimCloud.mine(), (IMMessageImpl) message);
    }

    /** While a session is open, what arrives in it is read, and so is what it holds. */
    public void setChattingAccount(String account, SessionTypeEnum type) {
        NimCloud.Store mine = NimCloud.mine();
        if (account == null || MSG_CHATTING_ACCOUNT_NONE.equals(account)) {
            mine.chattingKey = null;
            return;
        }
        mine.chattingKey = NimCloud.key(account, type);
        List<IMMessage> read = new ArrayList<>();
        for (IMMessageImpl m : mine.messages) {
            if (NimCloud.key(m.sessionId, m.sessionType).equals(mine.chattingKey) && m.countsUnread()) {
                m.read = true;
                read.add(m);
            }
        }
        fireRecentOf(read);
    }

    public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        IMMessageImpl msg = (IMMessageImpl) message;
        long size = msg.attachment instanceof FileAttachment ? ((FileAttachment) msg.attachment).getSize() : 0;
        NimCloud.fire("attachmentProgress", new AttachmentProgress(msg.uuid, size, size));
        msg.attachStatus = AttachStatusEnum.transferred;
        NimCloud.fire("msgStatus", msg);
        return DoneFuture.ok(null);
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser customParser) {
        parser = customParser;
    }

    public void registerIMMessageFilter(IMMessageFilter messageFilter) {
        filter = messageFilter;
    }

    // ---- the cloud's side ----

    /** A team event, stored in the team's session of every member named (unless the filter drops it). */
    public static void sendTeamNotification(TeamImpl team, String operator, NotificationAttachment attachment,
                                            Collection<String> extraReceivers) {
        IMMessageImpl msg = new IMMessageImpl();
        msg.uuid = java.util.UUID.randomUUID().toString().replace("-", "");
        msg.sessionId = team.getId();
        msg.sessionType = SessionTypeEnum.Team;
        msg.fromAccount = operator;
        msg.msgType = MsgTypeEnum.notification;
        msg.status = MsgStatusEnum.success;
        msg.attachment = attachment;
        msg.time = NimCloud.now();
        Set<String> receivers = new LinkedHashSet<>(team.members.keySet());
        receivers.addAll(extraReceivers);
        for (String receiver : receivers) {
            IMMessageImpl copy = msg.copyFor(team.getId(), attachment);
            copy.read = true;
            if (receiver.equals(operator)) {
                copy.direct = MsgDirectionEnum.Out;
            }
            // The filter belongs to this client: it sees the copy of the account logged in here.
            if (filter == null || !receiver.equals(NimCloud.account()) || !filter.shouldIgnore(copy)) {
                storeIncoming(receiver, copy);
            }
        }
    }

    /** A custom P2P message the backend sends an account from one of its own (body {"type": ..., "data": ...}). */
    public static void sendCustom(String from, String to, String body) {
        IMMessageImpl msg = new IMMessageImpl();
        msg.uuid = java.util.UUID.randomUUID().toString().replace("-", "");
        msg.sessionId = from;
        msg.sessionType = SessionTypeEnum.P2P;
        msg.fromAccount = from;
        msg.msgType = MsgTypeEnum.custom;
        msg.direct = MsgDirectionEnum.In;
        msg.status = MsgStatusEnum.success;
        msg.attachment = parser == null ? null : parser.parse(body);
        msg.time = NimCloud.now();
        storeIncoming(to, msg);
    }

    private static void storeIncoming(String receiver, IMMessageImpl copy) {
        NimCloud.Store store = NimCloud.store(receiver);
        if (NimCloud.online(receiver) && NimCloud.key(copy.sessionId, copy.sessionType).equals(store.chattingKey)) {
            copy.read = true;
        }
        store.messages.add(copy);
        NimCloud.deliver(receiver, Collections.<IMMessage>singletonList(copy));
        if (NimCloud.online(receiver)) {
            fireRecentOf(Collections.<IMMessage>singletonList(copy));
        }
    }

    private static MsgAttachment reparse(MsgAttachment attachment) {
        if (parser == null || attachment == null || attachment instanceof FileAttachment
                || attachment instanceof NotificationAttachment) {
            return attachment;
        }
        MsgAttachment parsed = parser.parse(attachment.toJson(false));
        return parsed != null ? parsed : attachment;
    }

    private static void put(NimCloud.Store store, IMMessageImpl msg) {
        for (int i = 0; i < store.messages.size(); i++) {
            if (store.messages.get(i).uuid.equals(msg.uuid)) {
                store.messages.set(i, msg);
                return;
            }
        }
        store.messages.add(msg);
    }

    private static IMMessageImpl remove(NimCloud.Store store, String uuid) {
        for (Iterator<IMMessageImpl> it = store.messages.iterator(); it.hasNext(); ) {
            IMMessageImpl m = it.next();
            if (m.uuid.equals(uuid)) {
                it.remove();
                return m;
            }
        }
        return null;
    }

    private static List<IMMessageImpl> sessionMessages(String sessionId, SessionTypeEnum type) {
        List<IMMessageImpl> list = new ArrayList<>();
        for (IMMessageImpl m : NimCloud.mine().messages) {
            if (m.sessionId.equals(sessionId) && m.sessionType == type) {
                list.add(m);
            }
        }
        Collections.sort(list, BY_TIME);
        return list;
    }

    private static List<IMMessage> window(List<IMMessage> found, boolean newest, int limit, boolean asc) {
        int from = newest ? Math.max(0, found.size() - limit) : 0;
        int to = newest ? found.size() : Math.min(found.size(), limit);
        List<IMMessage> list = new ArrayList<>(found.subList(from, to));
        if (!asc) {
            Collections.reverse(list);
        }
        return list;
    }

    private static final Comparator<IMMessageImpl> BY_TIME = new Comparator<IMMessageImpl>() {
        @Override
        public int compare(IMMessageImpl a, IMMessageImpl b) {
            return Long.compare(a.time, b.time);
        }
    };

    /** The current account's recent contacts (of the given session keys, or all), newest first. */
    public static List<RecentContact> recents(Collection<String> keys) {
        NimCloud.Store mine = NimCloud.mine();
        Map<String, IMMessageImpl> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new LinkedHashMap<>();
        for (IMMessageImpl m : mine.messages) {
            String key = NimCloud.key(m.sessionId, m.sessionType);
            Long deletedAt = mine.recentDeletedAt.get(key);
            if ((keys != null && !keys.contains(key)) || (deletedAt != null && m.time <= deletedAt)) {
                continue;
            }
            if (!last.containsKey(key) || last.get(key).time <= m.time) {
                last.put(key, m);
            }
            unread.put(key, (unread.containsKey(key) ? unread.get(key) : 0) + (m.countsUnread() ? 1 : 0));
        }
        List<RecentContact> list = new ArrayList<>();
        for (Map.Entry<String, IMMessageImpl> e : last.entrySet()) {
            IMMessageImpl m = e.getValue();
            list.add(new RecentContactImpl(m.sessionId, m.sessionType, m, unread.get(e.getKey()),
                    mine.recentExtensions.get(e.getKey())));
        }
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return list;
    }

    /** Tells this client's observers how the sessions of these messages stand now. */
    public static void fireRecentOf(List<IMMessage> messages) {
        Set<String> keys = new LinkedHashSet<>();
        for (IMMessage m : messages) {
            keys.add(NimCloud.key(m.getSessionId(), m.getSessionType()));
        }
        List<RecentContact> changed = recents(keys);
        if (!changed.isEmpty()) {
            NimCloud.fire("recentContact", changed);
        }
    }
}
