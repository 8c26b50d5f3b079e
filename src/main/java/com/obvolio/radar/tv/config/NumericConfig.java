package com.obvolio.radar.tv.config;

/**
 * Numeric configuration
 *
 */

@SuppressWarnings("WeakerAccess")
public class NumericConfig {
    /**
     *  Max file size: 400kb
     */
    public static int maxFileSize = 400 * 1000;

    /**
     * Max image size
     */
    public static int maxImageSize = 408496;

    /**
     * default startup mode
     */
    public static int defaultMode = 1;

    /**
     * Whether the default mode has been initialized
     */
    public static boolean isInitialized = false;
}
