// Stand-in for the Tenjin SDK (not served by any registry): install attribution and purchase
// reports. Reports are written to the device log only; no attribution service is reached.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

public class TenjinSDK {

    private static TenjinSDK instance;
    private final String apiKey;
    private boolean connected;

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null || !instance.apiKey.equals(apiKey)) {
            instance = new TenjinSDK(apiKey);
        }
        return instance;
    }

    public void connect() {
        connected = true;
    }

    public void eventWithName(String name) {
        Log.d("Tenjin", "event " + name + (connected ? "" : " (not connected)"));
    }

    public void transaction(String productId, String currencyCode, int quantity, double unitPrice,
                            String purchaseData, String dataSignature) {
        Log.d("Tenjin", "transaction " + productId + " x" + quantity + " " + unitPrice + " " + currencyCode);
    }
}
