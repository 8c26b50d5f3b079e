package com.obvolio.radar.tv.service.bean;

import com.obvolio.radar.tv.service.login.data.ShareContent;

import java.io.Serializable;

/**
 * A reply read by CodeResponseParser: state, code, message, the "data" member as text and, when
 * that data is a user, the user read from it.
 */
public class CodeResponseDataInfo implements Serializable {

    private boolean state;
    private int code;
    private String data;
    private String message;
    private ShareContent registerInfo;

    public boolean isState() {
        return state;
    }

    public boolean isSuccess() {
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ShareContent getRegisterInfo() {
        return registerInfo;
    }

    public void setRegisterInfo(ShareContent registerInfo) {
        this.registerInfo = registerInfo;
    }
}
