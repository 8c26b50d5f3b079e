/*
 * Collects the system messages for one account, with an unread count and a check flag.
 */
package com.obvolio.radar.tv.bean;

import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendMessageWrap implements Serializable {

    public String account;
    /**
     * Starts as an empty list, so messages can be added without a null check.
     */
    public List<SystemMessage> systemMessages = new ArrayList<>();
    public int unreadCount;
    public boolean isCheck;

    public FriendMessageWrap(String account){
        this.account = account;
    }
}
