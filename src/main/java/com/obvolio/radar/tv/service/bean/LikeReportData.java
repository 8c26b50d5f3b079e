/*
 * Serializable holder of three values: nowLike as an int, nowTotal as a long and ret as an int.
 * They are exposed through getters and setters with no checks.
 */
package com.obvolio.radar.tv.service.bean;

import java.io.Serializable;

public class LikeReportData implements Serializable{
    private int nowLike;
    /**
     * Declared long, so totals above Integer.MAX_VALUE still fit.
     */
    private   long nowTotal;
    private  int ret;

    public int getNowLike() {
        return nowLike;
    }

    public long getNowTotal() {
        return nowTotal;
    }

    public int getRet() {
        return ret;
    }

    public void setNowLike(int nowLike) {
        this.nowLike = nowLike;
    }

    public void setNowTotal(long nowTotal) {
        this.nowTotal = nowTotal;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
