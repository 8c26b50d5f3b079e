package com.obvolio.radar.tv.service.pushnotification.analytics.token;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the push token and the parties that hear when it changes or its update fails.
 */
public class GcmTokenManager {

    public interface TokenListener {
        void onTokenChanged(String newToken, boolean success);

        void onTokenFailed(Exception exception);
    }

    private final List<TokenListener> listeners = new CopyOnWriteArrayList<>();

    public void addTokenListener(TokenListener listener) {
        listeners.add(listener);
    }
}
