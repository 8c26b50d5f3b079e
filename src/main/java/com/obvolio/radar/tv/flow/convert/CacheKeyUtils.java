/*
 * Turns a URL into a cache key: its hash (or String.hashCode when HashUtil returns null), plus
 * ".ext" when a short extension exists.
 */
package com.obvolio.radar.tv.flow.convert;

import android.text.TextUtils;

import com.obvolio.radar.tv.api.network.HashUtil;

public class CacheKeyUtils {

    public static String buildCacheKey(String url) {
        String ext = extractExtension(url);
        String hash = HashUtil.hash(url);
        if (hash == null) {
            hash = String.valueOf(url.hashCode());
        }
        String cacheKey = !TextUtils.isEmpty(ext)
                ? hash + '.' + ext : hash;
        return cacheKey;
    }

    private static String extractExtension(String src) {
        String ext = "";
        int dot = src.lastIndexOf('.');
        int slash = src.lastIndexOf('/');
        // A dot before the last slash belongs to a path segment, not the file name.
        if (dot != -1 && dot > slash) {
            int maxExtLen = 4;
            // Keeps extensions of at most four characters: "a/b.jpeg" gives "jpeg", while
            // "a/b.mpeg4" gives none.
            if (dot + maxExtLen + 2 > src.length()) {
                ext = src.substring(dot + 1, src.length());
            }
        }
        return ext;
    }
}
