/*
 * Process-wide map from string keys to weakly held values; get returns null both for unknown keys
 * and for values already collected. getInstance creates the one instance lazily with
 * double-checked locking on a volatile field. Entries whose values were collected stay in the map
 * until their key is put again.
 */
package me.nereo.multi_image_selector.util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeakCache<T> {

    private Map<String, WeakReference<T>> map = new HashMap<>();
    private static volatile WeakCache instance;

    public static WeakCache getInstance() {
        if (instance == null) {
            synchronized (WeakCache.class) {
                if (instance == null) {
                    instance = new WeakCache();
                }
            }
        }

        return instance;
    }

    public void put(String key, T value) {
        WeakReference<T> wr = new WeakReference<T>(value);
        map.put(key, wr);
    }

    public T get(String key) {
        WeakReference<T> wr = map.get(key);
        if (null != wr) {
            return wr.get();
        } else {
            return null;
        }
    }
}
