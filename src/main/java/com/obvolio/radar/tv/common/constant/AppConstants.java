package com.obvolio.radar.tv.common.constant;

/**
 * App-wide constants.
 */
public class AppConstants {
    /** Prefix of the IM log lines. */
    public static final String IM_LOG_TAG = "[IM]";
}
