package com.obvolio.radar.tv.service.iab.util;

/**
 * A purchase made at the store: what the server needs to verify it (the store's order JSON and
 * its signature) and the token that consumes it.
 */
public class Purchase {
    private final String orderId;
    private final String productId;
    private final String orderJson;
    private final String dataSignature;
    private final String token;

    public Purchase(String orderId, String productId, String orderJson, String dataSignature, String token) {
        this.orderId = orderId;
        this.productId = productId;
        this.orderJson = orderJson;
        this.dataSignature = dataSignature;
        this.token = token;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderJson() {
        return orderJson;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    public String getToken() {
        return token;
    }
}
