/*
 * Holds two mutable static preference key strings, one of them a prefix.
 */
package com.obvolio.radar.tv.config;

public class PreferenceKeys {
    public static String choosesdkInfoKey = "choosesdk_info";

    public static String partnerCodeUseKeyPrefix = "partner_code_use_";
}
