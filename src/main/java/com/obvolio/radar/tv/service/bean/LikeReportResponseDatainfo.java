/*
 * Serializable response wrapper holding a state flag, two int codes and a nested LikeReportData.
 * The fields are public and can also be reached through the accessors.
 */
package com.obvolio.radar.tv.service.bean;

import java.io.Serializable;

public class LikeReportResponseDatainfo implements Serializable {
    public boolean state;
    public  int code;
    public  int ret;
    /**
     * getLikeReportData returns null until this field is set.
     */
    public LikeReportData likeReportData;

    public int getCode() {
        return code;
    }

    public LikeReportData getLikeReportData() {
        return likeReportData;
    }

    public int getRet() {
        return ret;
    }

    public boolean isState() {
        return state;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLikeReportData(LikeReportData likeReportData) {
        this.likeReportData = likeReportData;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
