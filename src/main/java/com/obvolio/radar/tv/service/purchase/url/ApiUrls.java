package com.obvolio.radar.tv.service.purchase.url;

import com.obvolio.radar.tv.data.cache.NetworkManager;

/**
 * The payment URLs: placing an order and reporting a finished purchase. They live under the
 * API base URL and follow it when the environment changes (refreshUrls).
 */
public class ApiUrls {

    public static String checkoutUrl;
    public static String responseUrl;

    static {
        refreshUrls();
    }

    public static void refreshUrls() {
        checkoutUrl = NetworkManager.baseUrl + "pay/checkout/";
        responseUrl = NetworkManager.baseUrl + "pay/response/";
    }
}
