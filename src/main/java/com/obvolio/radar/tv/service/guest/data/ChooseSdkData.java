/*
 * Serializable holder for eight integer values read and written through plain getters and setters
 * with no logic between them.
 */
package com.obvolio.radar.tv.service.guest.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared. Adding, removing or retyping a field therefore changes the
 * computed ID, and copies serialized earlier will no longer deserialize.
 */
public class ChooseSdkData implements Serializable {

    /**
     * None of the values is range-checked, and each reads 0 until its setter is called.
     */
    private int nowViewLevel;
    private int minViewLevel;
    private int nowAnchorLevel;
    private int minAnchorLevel;
    private int anchorSend;
    private int max;
    private int sdk;
    private int viewlm;

    public int getSdk() {
        return sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public int getViewlm() {
        return viewlm;
    }

    public void setViewlm(int viewlm) {
        this.viewlm = viewlm;
    }

    public int getNowViewLevel() {
        return nowViewLevel;
    }

    public void setNowViewLevel(int nowViewLevel) {
        this.nowViewLevel = nowViewLevel;
    }

    public int getMinViewLevel() {
        return minViewLevel;
    }

    public void setMinViewLevel(int minViewLevel) {
        this.minViewLevel = minViewLevel;
    }

    public int getNowAnchorLevel() {
        return nowAnchorLevel;
    }

    public void setNowAnchorLevel(int nowAnchorLevel) {
        this.nowAnchorLevel = nowAnchorLevel;
    }

    public int getMinAnchorLevel() {
        return minAnchorLevel;
    }

    public void setMinAnchorLevel(int minAnchorLevel) {
        this.minAnchorLevel = minAnchorLevel;
    }

    public int getAnchorSend() {
        return anchorSend;
    }

    public void setAnchorSend(int anchorSend) {
        this.anchorSend = anchorSend;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
