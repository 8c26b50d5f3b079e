package com.obvolio.radar.tv.service.iab.util;

import android.app.Application;

/**
 * The app-wide billing holder, made once for the application. Purchases themselves go through
 * IabManager, one per screen.
 */
public class BillingClientLifecycle {
    private static volatile BillingClientLifecycle instance;
    private final Application app;

    private BillingClientLifecycle(Application app) {
        this.app = app;
    }

    public static BillingClientLifecycle getInstance(Application app) {
        if (instance == null) {
            synchronized (BillingClientLifecycle.class) {
                if (instance == null) {
                    instance = new BillingClientLifecycle(app);
                }
            }
        }
        return instance;
    }
}
