// Stand-in for the Adjust SDK (not served by any registry): attribution and event tracking.
// Events are logged on the device only; no attribution server is reached.
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {

    private static AdjustConfig config;
    private static boolean enabled = true;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /** Logs the event and reports it as tracked to the configured listener. */
    public static void trackEvent(AdjustEvent event) {
        if (!enabled) {
            return;
        }
        Log.d("Adjust", "event " + event.eventToken + " " + event.callbackParameters
                + (event.currency != null ? " revenue " + event.revenue + " " + event.currency : ""));
        if (config != null && config.eventSucceededListener != null) {
            config.eventSucceededListener.onFinishedEventTrackingSucceeded(new AdjustEventSuccess(event.eventToken));
        }
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
