package com.obvolio.radar.tv.service.purchase.url;

import com.obvolio.radar.tv.data.cache.NetworkManager;

/**
 * Where orders are placed (checkoutUrl) and where finished purchases are reported for
 * verification (responseUrl), beside NetworkManager's base URL; refreshUrls() after it changes.
 */
public class ApiUrls {
    public static String checkoutUrl;
    public static String responseUrl;

    static {
        refreshUrls();
    }

    public static void refreshUrls() {
        checkoutUrl = NetworkManager.baseUrl + "checkout/";
        responseUrl = NetworkManager.baseUrl + "verify/";
    }
}
