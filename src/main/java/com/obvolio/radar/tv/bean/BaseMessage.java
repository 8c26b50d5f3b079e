/*
 * Serializable base for messages that carry an integer IM message type and a user tag.
 */
package com.obvolio.radar.tv.bean;

import java.io.Serializable;

public class BaseMessage implements Serializable{
    private int imMessageType;

    public int getImMessageType() {
        return imMessageType;
    }
    public void setImMessageType(int imMessageType) {
        this.imMessageType = imMessageType;
    }

    /**
     * Uses UserInfo from this package, not the NIM SDK type, because no import overrides the
     * package name.
     */
    private UserInfo userTagInfo;

    public UserInfo getUserTagInfo() {
        return userTagInfo;
    }

    public void setUserTagInfo(UserInfo userTagInfo) {
        this.userTagInfo = userTagInfo;
    }
}
