/*
 * Carries the result of a follow-state change: a success flag, a numeric code, a message and a
 * string payload, each filled through its setter.
 */
package com.obvolio.radar.tv.service.userinfo.data;

public class ChangeFollowStateData {
    private boolean state;
    private int code;
    private String message;
    private String data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Code, message and payload have no getters, so this string is the only way to read them
        // back; a null message or payload prints as 'null' inside the quotes.
        return "ChangeFollowStateData{" +
                "code=" + code +
                ", state=" + state +
                ", message='" + message + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setData(String data) {
        this.data = data;
    }
}
