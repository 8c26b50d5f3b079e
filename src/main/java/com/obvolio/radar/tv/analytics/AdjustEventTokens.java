/*
 * Holds the Adjust app token and one Adjust event token per user action as public static strings
 * that are not final, so any code can reassign them.
 */
package com.obvolio.radar.tv.analytics;

public class AdjustEventTokens {
    public static String appToken = "YOUR_ADJUST_APP_TOKEN";
    public static String login = "4w6jgr";
    public static String appOpen = "x2lk7h";
    public static String passwordSet = "8hgi8z";
    public static String platformSignUp = "t01bp6";
    public static String emailSignUp = "me7zhf";
    public static String genderSet = "2uwim0";
    public static String birthdaySet = "gbhp6y";
    public static String pictureUpload = "voybal";
    public static String pictureSkip = "y6dc1e";
}
