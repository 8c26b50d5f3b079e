// Stand-in for TrueTime (instacart truetime-android, not served by any registry): NTP-corrected
// time. No NTP server is queried here; initialize() takes the device clock as the true time.
package com.instacart.library.truetime;

import android.content.Context;

import java.io.IOException;
import java.util.Date;

public class TrueTime {

    private static final TrueTime INSTANCE = new TrueTime();
    private static volatile long offset;
    private static volatile boolean initialized;

    private String ntpHost = "time.google.com";
    private int timeoutMillis = 30000;

    public static TrueTime build() {
        return INSTANCE;
    }

    public TrueTime withNtpHost(String host) {
        ntpHost = host;
        return this;
    }

    public TrueTime withLoggingEnabled(boolean enabled) {
        return this;
    }

    public TrueTime withSharedPreferencesCache(Context context) {
        return this;
    }

    public TrueTime withConnectionTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public void initialize() throws IOException {
        offset = 0;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void clearCachedInfo() {
        initialized = false;
    }

    /** The corrected time; IllegalStateException before initialize(). */
    public static Date now() {
        if (!initialized) {
            throw new IllegalStateException("TrueTime was not initialized successfully yet");
        }
        return new Date(System.currentTimeMillis() + offset);
    }
}
