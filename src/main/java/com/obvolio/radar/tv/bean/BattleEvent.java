/*
 * Pairs an event name with an optional string payload.
 */
package com.obvolio.radar.tv.bean;

public class BattleEvent {
    public String event;
    public String data;

    public BattleEvent(String event, String data) {
        this.event = event;
        this.data = data;
    }

    /**
     * With this constructor, data stays null.
     */
    public BattleEvent(String event) {
        this.event = event;
    }
}
