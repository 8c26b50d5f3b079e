package com.obvolio.radar.tv.util;

import android.os.SystemClock;

/**
 * Drops rapid repeated taps: a click counts only when at least MIN_INTERVAL_MS have passed since
 * the last click that counted.
 */
public final class ClickUtil {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    private ClickUtil() {
    }

    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
