package com.obvolio.radar.tv.config;

/**
 * Controls the presence of features
 *
 */

@SuppressWarnings("WeakerAccess")
public class FeatureFlags {

    /**
     * Flag for automatically starting to play
     */
    public static boolean enableAutoPlay = false;
    /**
     *  Flag to show/hide ads
     */
    public static boolean enableAds = false;

    /**
     *  Flag to enable the diagnostic logging
     */
    public static boolean enableLogging = true;

    /**
     *  Flag to enable uploading logs
     */
    public static boolean enableUpload = true;
}
