// Stand-in for the Adjust SDK (not served by any registry): attribution and event tracking.
// Events are logged on the device only; no attribution server is reached.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {

    final String eventToken;
    final Map<String, String> callbackParameters = new LinkedHashMap<>();
    double revenue;
    String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
