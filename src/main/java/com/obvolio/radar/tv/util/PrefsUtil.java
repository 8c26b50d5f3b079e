package com.obvolio.radar.tv.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Key-value settings. Without a file name the values live in the "params" preferences file,
 * the one other classes open directly; the four-argument forms name their own file.
 */
public class PrefsUtil {

    public static final String FILE_NAME = "params";

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getString(context, FILE_NAME, key, defValue);
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    public static String getStringOrDefault(Context context, String key, String defValue) {
        String value = getString(context, key, defValue);
        return value == null || value.isEmpty() ? defValue : value;
    }

    public static String getUid(Context context) {
        return getString(context, "uid");
    }

    public static void putString(Context context, String key, String value) {
        putString(context, FILE_NAME, key, value);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, FILE_NAME, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, FILE_NAME, key, defValue);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, FILE_NAME, key, value);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, FILE_NAME, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getInt(context, FILE_NAME, key, defValue);
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(context, FILE_NAME, key, value);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, FILE_NAME, key, 0L);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong(context, FILE_NAME, key, defValue);
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        return prefs(context, file).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        putLong(context, FILE_NAME, key, value);
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static Set<String> getStringSet(Context context, String key) {
        return new HashSet<>(prefs(context, FILE_NAME).getStringSet(key, new HashSet<String>()));
    }

    public static void putStringSet(Context context, String key, Set<String> value) {
        prefs(context, FILE_NAME).edit().putStringSet(key, value).apply();
    }

    public static String get(Context context, String key) {
        return getString(context, key);
    }

    public static <T> T get(Context context, String key, T defValue) {
        return get(context, FILE_NAME, key, defValue);
    }

    /** Reads the value with the type of the default. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String file, String key, T defValue) {
        SharedPreferences sp = prefs(context, file);
        Object value;
        if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else {
            value = sp.getString(key, defValue == null ? null : String.valueOf(defValue));
        }
        return (T) value;
    }

    public static void put(Context context, String key, Object value) {
        put(context, FILE_NAME, key, value);
    }

    /** Stores the value under its own type. */
    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, file).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public static void remove(Context context, String key) {
        prefs(context, FILE_NAME).edit().remove(key).apply();
    }
}
