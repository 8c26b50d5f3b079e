package com.obvolio.radar.tv.util;

import android.content.Context;

/**
 * Start-up helper: keeps the application context, set once at start-up.
 */
public class AppHelper {

    private static final AppHelper INSTANCE = new AppHelper();

    private Context context;

    public static AppHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
