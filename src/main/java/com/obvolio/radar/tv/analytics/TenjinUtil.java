/*
 * Reports login, sign-up and in-app purchase events to Tenjin. Each method fetches the SDK
 * instance with the same API key and calls connect() before sending its event.
 */
package com.obvolio.radar.tv.analytics;

import android.content.Context;

import com.obvolio.radar.tv.util.LogUtil;
import com.tenjin.android.TenjinSDK;

public class TenjinUtil {

    /**
     * Sends the named event LOGIN_EMAIL, reconnecting on every call before the event goes out.
     */
    public static void trackLogin(Context context) {
        TenjinSDK tenjin = TenjinSDK.getInstance(context, "YOUR_TENJIN_API_KEY");
        tenjin.connect();
        tenjin.eventWithName("LOGIN_EMAIL");
    }

    /**
     * Same pattern as trackLogin, but with the event name SIGN_UP_EMAIL.
     */
    public static void trackSignUp(Context context) {
        TenjinSDK tenjin = TenjinSDK.getInstance(context, "YOUR_TENJIN_API_KEY");
        tenjin.connect();
        tenjin.eventWithName("SIGN_UP_EMAIL");
    }

    /**
     * productId must not be null: the first checks call equals on it. A known id replaces the
     * caller's price, e.g. obvolio_coin_2 becomes 9.99. An unknown id keeps the passed price.
     * Prices must match AdjustUtil.trackPurchase.
     */
    public static void trackInAppPurchase(Context context, String productId, String currencyCode, int quantity, double price, String transactionId, String receiptData) {
        if (productId.equals("obvolio_coin_1")) {
            price = 4.99;
        } else if (productId.equals("obvolio_coin_2")) {
            price = 9.99;
        } else if (productId.equals("obvolio_coin_3")) {
            price = 19.99;
        } else if (productId.equals("obvolio_coin_4")) {
            price = 29.99;
        } else if (productId.equals("obvolio_coin_5")) {
            price = 49.99;
        } else if (productId.equals("obvolio_coin_6")) {
            price = 99.99;
        } else if ("obvolio_coin_7".equals(productId)) {
            price = 0.99;
        } else if ("obvolio_coin_8".equals(productId)) {
            price = 19.99;
        }

        // A price of zero or less sends nothing. Only an unknown id combined with a caller price
        // of zero or less can produce that, because every known id sets a positive price.
        if (price > 0) {
            TenjinSDK tenjin = TenjinSDK.getInstance(context, "YOUR_TENJIN_API_KEY");
            tenjin.connect();
            // Currency code, quantity, transaction id and receipt are forwarded unchanged; only
            // the price may have been replaced.
            tenjin.transaction(productId, currencyCode, quantity, price, transactionId, receiptData);
            LogUtil.d("debug_log", "TenjinUtil  --> Tenjin 统计内购数据");
        }
    }
}
