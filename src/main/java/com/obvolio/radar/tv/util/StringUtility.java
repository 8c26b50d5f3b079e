/*
 * Rewrites icon paths to point at the small-image upload directory and logs the result.
 */
package com.obvolio.radar.tv.util;

/**
 * Utility methods for string
 * 
 */
public final class StringUtility {

	public static String smallIconDir = "uploads/min";

	public static String toSmallIcon(String icon) {
		if (icon != null) {
			// Paths already under uploads/min are left alone, since replacing again would give
			// uploads/min/min; otherwise every occurrence is replaced.
			if (!icon.contains(smallIconDir)) {
				int index = icon.indexOf("uploads");
				icon = icon.replace("uploads", smallIconDir);
			}
		}

		LogUtil.info("StringUtility","small icon --->" + icon);
		return icon;

	}

}
