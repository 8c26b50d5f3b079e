package com.obvolio.radar.tv.util;

import android.content.Context;

/**
 * Holds the application context for app-wide helpers; App sets it once in the main process.
 */
public class AppHelper {
    private static final AppHelper instance = new AppHelper();
    private Context context;

    public static AppHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
