package com.obvolio.radar.tv.bean.im;

/**
 * The JSON content of an IM custom notification: its type says how the rest is read (1: block
 * state, 100: a title and message; the live room's guest and battle types).
 */
public class CustomNotificationMessage {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
