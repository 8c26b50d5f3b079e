package com.obvolio.radar.tv.service.userinfo.bean;

/**
 * One recharge order of the history list. Status 2 is complete, 1 incomplete; times in seconds.
 */
public class RechargeHistoryBean {

    private String orderId;
    private String productId;
    private String productTitle;
    private String productSubTitle;
    private int status;
    private long createTime;
    private long payTime;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getProductSubTitle() {
        return productSubTitle;
    }

    public void setProductSubTitle(String productSubTitle) {
        this.productSubTitle = productSubTitle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    /**
     * The time the order was placed.
     */
    public long getRechargeTime() {
        return createTime;
    }
}
