/*
 * Pairs an int position with a RoomSearchBean held by reference. Changes to that bean show
 * wherever the same bean is held.
 */
package com.obvolio.radar.tv.service.bean;

public class RoomSearchItem {
    private int position;
    private RoomSearchBean room;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    public void setRoom(RoomSearchBean room) {
        this.room = room;
    }

    public RoomSearchBean getRoom() {
        return this.room;
    }
}
