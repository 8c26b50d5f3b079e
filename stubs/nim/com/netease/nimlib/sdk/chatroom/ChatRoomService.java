// Stand-in for the NetEase NIM SDK (chat rooms), whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.DoneFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud's chat rooms: a room exists once someone enters it and keeps its members with their
 * enter time. Only a member may send to a room; this machine holds a single
 * client, so no other member's message comes back to its receive observers; what the cloud itself puts
 * into a room (receive) does.
 */
public class ChatRoomService {
    /** The SDK's code for "not in the chat room". */
    public static final int RES_NOT_IN_ROOM = 13002;

    private static final Map<String, Map<String, ChatRoomMember>> MEMBERS = new HashMap<>();

    public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        String account = NimCloud.account();
        if (account == null) {
            return DoneFuture.fail(ResponseCode.RES_NO_LOGIN);
        }
        if (data == null || data.getRoomId() == null || data.getRoomId().isEmpty()) {
            return DoneFuture.fail(ResponseCode.RES_NOT_FOUND);
        }
        ChatRoomMember member;
        synchronized (MEMBERS) {
            Map<String, ChatRoomMember> members = MEMBERS.get(data.getRoomId());
            if (members == null) {
                members = new LinkedHashMap<>();
                MEMBERS.put(data.getRoomId(), members);
            }
            member = new ChatRoomMember(data.getRoomId(), account, NimCloud.now());
            members.put(account, member);
        }
        return DoneFuture.ok(new EnterChatRoomResultData(data.getRoomId(), member));
    }

    public void exitChatRoom(String roomId) {
        String account = NimCloud.account();
        synchronized (MEMBERS) {
            Map<String, ChatRoomMember> members = MEMBERS.get(roomId);
            if (members != null && account != null && members.containsKey(account)) {
                members.get(account).setEnterTime(0);
                members.remove(account);
            }
        }
    }

    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        String account = NimCloud.account();
        if (account == null) {
            message.setStatus(MsgStatusEnum.fail);
            return DoneFuture.fail(ResponseCode.RES_NO_LOGIN);
        }
        if (!isMember(message.getSessionId(), account)) {
            message.setStatus(MsgStatusEnum.fail);
            return DoneFuture.fail(RES_NOT_IN_ROOM);
        }
        message.fromAccount = account;
        message.setStatus(MsgStatusEnum.success);
        return DoneFuture.ok(null);
    }

    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
        List<ChatRoomMember> found = new ArrayList<>();
        synchronized (MEMBERS) {
            Map<String, ChatRoomMember> members = MEMBERS.get(roomId);
            if (members == null) {
                return DoneFuture.fail(ResponseCode.RES_NOT_FOUND);
            }
            for (String account : accounts) {
                ChatRoomMember member = members.get(account);
                if (member != null) {
                    found.add(member);
                }
            }
        }
        return DoneFuture.ok(found);
    }

    /**
     * A message the cloud puts into a room (the backend's notices to a live room): the receive
     * observers hear it when this client is a member of that room.
     */
    public static void receive(String roomId, String fromAccount, String text, Map<String, Object> extension) {
        if (NimCloud.account() == null || !isMember(roomId, NimCloud.account())) {
            return;
        }
        ChatRoomMessage message = new ChatRoomMessage();
        message.uuid = "chatroom-" + NimCloud.nextId();
        message.sessionId = roomId;
        message.fromAccount = fromAccount;
        message.msgType = com.netease.nimlib.sdk.msg.constant.MsgTypeEnum.text;
        message.direct = com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum.In;
        message.status = MsgStatusEnum.success;
        message.content = text;
        message.time = NimCloud.now();
        message.remoteExtension = extension;
        List<ChatRoomMessage> messages = new ArrayList<>();
        messages.add(message);
        NimCloud.fire(ChatRoomServiceObserver.RECEIVE_MESSAGE, messages);
    }

    private static boolean isMember(String roomId, String account) {
        synchronized (MEMBERS) {
            Map<String, ChatRoomMember> members = MEMBERS.get(roomId);
            return members != null && members.containsKey(account);
        }
    }
}
