package com.obvolio.radar.tv.analytics;

/**
 * Event tokens kept as public non-final fields, so any caller can reassign them.
 */
public class AdjustEventTokens {
    public static String eventToken1 = "YOUR_ADJUST_APP_TOKEN";
    public static String eventToken2 = "4w6jgr";
    public static String eventToken3 = "x2lk7h";
    public static String eventToken4 = "8hgi8z";
    public static String eventToken5 = "t01bp6";
    public static String eventToken6 = "me7zhf";
    public static String eventToken7 = "2uwim0";
    public static String eventToken8 = "gbhp6y";
    public static String eventToken9 = "voybal";
    public static String eventToken10 = "y6dc1e";
}
