/*
 * Holds two independent booleans, state and active, with a numeric code; both flags are false
 * until set, so an object that was never filled reports false for each.
 */
package com.obvolio.radar.tv.service.userinfo.data;

public class StateFlagsData {

    private boolean state;
    private boolean active;
    private int code;

    public int getCode() {
        return code;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public boolean getState() {
        return state;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


}
