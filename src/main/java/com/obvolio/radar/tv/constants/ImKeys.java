/*
 * Holds string keys for custom IM user fields and an IM log prefix; UserInfoMapper uses the two
 * final keys.
 */
package com.obvolio.radar.tv.constants;

/**
 * IM 的自定义 key
 */
public class ImKeys {
    public static final String isRealKey = "is_real";
    public static final String userIconKey = "uicon";
    public static String imLogPrefix = "IM ---->";
    public static String userTagInfoKey = "userTagInfo";
    public static String guestingViewerStateKey = "guestingViewerState";
}
