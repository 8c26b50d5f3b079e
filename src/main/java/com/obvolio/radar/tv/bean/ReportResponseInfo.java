package com.obvolio.radar.tv.bean;

/**
 * This is not a ObvoLioResponse. It carries its own ret, code and state, each matched by field
 * name.
 */
public class ReportResponseInfo {
    private int ret;
    private int code;
    private boolean state;
    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
