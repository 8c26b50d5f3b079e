/*
 * Serializable holder of a state flag and five strings: a code, two URLs, useNum and totalNum.
 * useNum and totalNum stay strings, so callers must parse them before doing arithmetic.
 */
package com.obvolio.radar.tv.service.bean;

import java.io.Serializable;

public class PartnerCodeInfo implements Serializable {

    /**
     * false until set.
     */
    private boolean state;
    private String code;
    private String shareUrl;
    private String helpUrl;
    /**
     * Stored as a String with no numeric check, so any text passed to the setter is kept.
     */
    private String useNum;
    private String totalNum;

    public String getCode() {
        return code;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getUseNum() {
        return useNum;
    }

    public boolean isState() {
        return state;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public void setUseNum(String useNum) {
        this.useNum = useNum;
    }
}
