/*
 * Holds invalidId, a mutable static int set to -1.
 */
package com.obvolio.radar.tv.config;

public class DefaultValues {
    public static int  invalidId = -1;
}
