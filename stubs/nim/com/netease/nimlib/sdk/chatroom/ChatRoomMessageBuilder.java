// Stand-in for the NetEase NIM SDK (chat rooms), whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class ChatRoomMessageBuilder {

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        ChatRoomMessage message = new ChatRoomMessage();
        message.uuid = "chatroom-" + NimCloud.nextId();
        message.sessionId = roomId;
        message.fromAccount = NimCloud.account();
        message.msgType = MsgTypeEnum.text;
        message.content = text;
        message.time = NimCloud.now();
        return message;
    }
}
