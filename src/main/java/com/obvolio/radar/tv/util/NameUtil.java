package com.obvolio.radar.tv.util;

import android.text.TextUtils;

/**
 * Names in letter-indexed lists.
 */
public class NameUtil {

    /** The first character of the trimmed name, or "#" for a missing or blank name. */
    public static String getFirstLetter(String name) {
        if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
            return "#";
        }
        return name.trim().substring(0, 1);
    }
}
