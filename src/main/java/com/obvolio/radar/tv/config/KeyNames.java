/*
 * Holds two mutable static key strings, "uid" and "email".
 */
package com.obvolio.radar.tv.config;

/**
 * Text key names
 *
 */
public class KeyNames {
    public static String uidKey = "uid";

    public static String emailKey = "email";
}
