package com.obvolio.radar.tv.config;

/**
 * Numeric configuration
 *
 */

@SuppressWarnings("WeakerAccess")
public class NumericConfig {
    /**
     *  Lowest uid of the range that online-member ordering puts after other uids of equal rank
     */
    public static int lowPriorityUidMin = 400 * 1000;

    /**
     * Highest uid of that range
     */
    public static int lowPriorityUidMax = 408496;

    /**
     * default startup mode
     */
    public static int defaultMode = 1;

    /**
     * Whether the default mode has been initialized
     */
    public static boolean isInitialized = false;
}
