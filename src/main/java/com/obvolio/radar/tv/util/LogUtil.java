package com.obvolio.radar.tv.util;

import android.util.Log;

/**
 * Logging used across the app. Every level writes to logcat under the given tag; the several
 * names (d/debug/log/print, e/error/logError/logException/debugError, ...) are the ones the
 * callers use.
 */
public class LogUtil {

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        d(tag, msg);
    }

    public static void log(String tag, Object msg) {
        d(tag, msg);
    }

    public static void print(String tag, Object msg) {
        d(tag, msg);
    }

    public static void log(String tag, Object msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void print(String tag, Object msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, Object msg) {
        i(tag, msg);
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, Object msg) {
        w(tag, msg);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void error(String tag, Object msg) {
        e(tag, msg);
    }

    public static void error(String tag, Object msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void logError(String tag, Object msg) {
        e(tag, msg);
    }

    public static void logError(String tag, Object msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void logException(String tag, Object msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void debugError(String tag, Object msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void d(String tag, Object msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void debug(String tag, Object msg, Throwable t) {
        d(tag, msg, t);
    }

    public static void i(String tag, Object msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }

    public static void info(String tag, Object msg, Throwable t) {
        i(tag, msg, t);
    }

    public static void w(String tag, Object msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void warn(String tag, Object msg, Throwable t) {
        w(tag, msg, t);
    }
}
