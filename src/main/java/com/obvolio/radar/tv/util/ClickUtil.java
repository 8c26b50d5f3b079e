package com.obvolio.radar.tv.util;

import android.os.SystemClock;

/**
 * Drops repeated taps: a click counts only when the previous counted one is at least
 * MIN_INTERVAL_MS old.
 */
public class ClickUtil {

    private static final long MIN_INTERVAL_MS = 500L;
    private static long lastClickTime;

    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
