// Stand-in for the NetEase NIM SDK (chat rooms), whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessageImpl;

/** A message of a chat room: its session id is the room id. */
public class ChatRoomMessage extends IMMessageImpl {

    /** Every message of this in-memory service is sent by the app itself: an Android client (1). */
    private int fromClientType = 1;

    public int getFromClientType() {
        return fromClientType;
    }
}
