package com.obvolio.radar.tv.util;

import android.content.Context;

/**
 * Holds the application context, set once at start-up.
 */
public class ContextHolder {

    private static final ContextHolder INSTANCE = new ContextHolder();

    private Context context;

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
