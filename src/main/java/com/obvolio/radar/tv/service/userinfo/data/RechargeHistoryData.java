/*
 * Holds one page of recharge history records with the call's success flag, code and message.
 * Paging is described by limit, nowPage, totalPage and totalNum, which have setters but no
 * getters; only code, state and the record list can be read back directly.
 */
package com.obvolio.radar.tv.service.userinfo.data;

import com.obvolio.radar.tv.service.userinfo.bean.RechargeHistoryBean;

import java.util.List;

/**
 * 充值记录
 */

public class RechargeHistoryData {
    private boolean state;
    private int code;
    private String message;
    private int limit;
    private int nowPage;
    private int totalPage;
    private int totalNum;
    /**
     * Null until setRechargeBeans is called; the getter returns this same list reference, so a
     * caller's changes to it are seen here.
     */
    private List<RechargeHistoryBean> rechargeBeans;

    public int getCode() {
        return code;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean getState() {
        return state;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public String toString() {
        // Lists every field, with the records printed through the list's own toString, so it is
        // the only readable view of the message and the paging values.
        return "RechargeHistoryData{" +
                "code=" + code +
                ", state=" + state +
                ", message='" + message + '\'' +
                ", limit=" + limit +
                ", nowPage=" + nowPage +
                ", totalPage=" + totalPage +
                ", totalNum=" + totalNum +
                ", rechargeBeans=" + rechargeBeans +
                '}';
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<RechargeHistoryBean> getRechargeBeans() {
        return rechargeBeans;
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRechargeBeans(List<RechargeHistoryBean> rechargeBeans) {
        this.rechargeBeans = rechargeBeans;
    }
}
