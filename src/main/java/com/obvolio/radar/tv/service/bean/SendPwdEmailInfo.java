package com.obvolio.radar.tv.service.bean;

import java.io.Serializable;

/**
 * The reply to a password-reset mail request: state and code.
 */
public class SendPwdEmailInfo implements Serializable {

    private boolean state;
    private int code;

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
}
