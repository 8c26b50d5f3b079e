package com.obvolio.radar.tv.ui.fragment.pullstream;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The chat-room service the app is handed during a test, noting each message that it sends to a room. */
public class SentToRooms extends ChatRoomService {
    private final List<ChatRoomMessage> sent = new ArrayList<>();

    /** A new one in NIMClient's place for the chat-room service: what the app sends from now on. */
    public static SentToRooms install() {
        SentToRooms service = new SentToRooms();
        ReflectionHelpers.<Map<Class<?>, Object>>getStaticField(NIMClient.class, "SERVICES").put(ChatRoomService.class, service);
        return service;
    }

    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        InvocationFuture<Void> future = super.sendMessage(message, resend);
        if (message.getStatus() == MsgStatusEnum.success) {
            sent.add(message);
        }
        return future;
    }

    /** The messages of this imMessageType sent to the room, oldest first. */
    public List<ChatRoomMessage> posted(Object roomId, int type) {
        List<ChatRoomMessage> found = new ArrayList<>();
        for (ChatRoomMessage message : sent) {
            if (String.valueOf(roomId).equals(message.getSessionId())
                    && Integer.valueOf(type).equals(message.getRemoteExtension().get("imMessageType"))) {
                found.add(message);
            }
        }
        return found;
    }
}
