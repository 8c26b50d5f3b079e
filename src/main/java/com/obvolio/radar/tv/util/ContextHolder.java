package com.obvolio.radar.tv.util;

import android.content.Context;

/**
 * Holds the application context for code that runs without an activity; App sets it once in the main process.
 */
public class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();
    private Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
