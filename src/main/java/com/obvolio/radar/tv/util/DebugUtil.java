/*
 * Timing and no-op hooks that store nothing and return nothing.
 */
package com.obvolio.radar.tv.util;

public class DebugUtil {

    public static void markStartTime() {
        System.currentTimeMillis();
    }

    public static void markEndTime() {
    }

    public static void noop() {
    }
}
