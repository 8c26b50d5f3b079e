/*
 * Holds one mutable static int, defaultSdkType, starting at 2.
 */
package com.obvolio.radar.tv.config;

public class DefaultCount {

    public static int defaultSdkType = 2;
}
