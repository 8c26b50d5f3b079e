// Stand-in for the Adjust SDK (not served by any registry): attribution and event tracking.
// Events are logged on the device only; no attribution server is reached.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    final Context context;
    final String appToken;
    final String environment;
    LogLevel logLevel;
    boolean sendInBackground;
    OnAttributionChangedListener attributionChangedListener;
    OnEventTrackingSucceededListener eventSucceededListener;
    OnEventTrackingFailedListener eventFailedListener;
    OnSessionTrackingSucceededListener sessionSucceededListener;
    OnSessionTrackingFailedListener sessionFailedListener;
    OnDeeplinkResponseListener deeplinkResponseListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setSendInBackground(boolean sendInBackground) {
        this.sendInBackground = sendInBackground;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionChangedListener = listener;
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        eventSucceededListener = listener;
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
        eventFailedListener = listener;
    }

    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
        sessionSucceededListener = listener;
    }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
        sessionFailedListener = listener;
    }

    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener listener) {
        deeplinkResponseListener = listener;
    }
}
