/*
 * Serializable pair of a chat-room message and its send time, with plain accessors. sendTime stays
 * 0 and message stays null until set.
 */
package com.obvolio.radar.tv.im.data;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.io.Serializable;

public class MessageWrap implements Serializable {

    /**
     * message
     */
    private ChatRoomMessage message;
    /**
     * send time
     */
    private long sendTime;

    public MessageWrap() {
    }

    public ChatRoomMessage getMessage() {
        return this.message;
    }

    public long getSendTime() {
        return this.sendTime;
    }

    public void setMessage(final ChatRoomMessage message) {
        this.message = message;
    }

    public void setSendTime(final long sendTime) {
        this.sendTime = sendTime;
    }
}
