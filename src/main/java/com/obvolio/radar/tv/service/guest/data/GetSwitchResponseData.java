package com.obvolio.radar.tv.service.guest.data;

/**
 * The getSwitch reply: the envelope, the "switchSdk" text and the whole "data" object as JSON.
 */
public class GetSwitchResponseData {
    private boolean state;
    private int code;
    private String message;
    private String sSwitch;
    private String data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getsSwitch() {
        return sSwitch;
    }

    public void setsSwitch(String sSwitch) {
        this.sSwitch = sSwitch;
    }

    public void setData(String data) {
        this.data = data;
    }
}
