package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of the server's replies read through ObvoLioApi: {"state": bool, "code": int,
 * "message": text}; subclasses add their "data". state tells success; code 309 means the token
 * is no longer valid.
 */
public class ObvoLioResponse implements Serializable {

    @SerializedName("state")
    private boolean state;
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;

    public boolean isSuccessful() {
        return state;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
