/*
 * Lazily creates one shared GiftServiceImpl from the first non-null context it receives, then
 * returns that same instance on every later call. A null context returns null without creating
 * anything.
 */
package com.obvolio.radar.tv.service.gift.provider;

import android.content.Context;

import com.obvolio.radar.tv.service.base.Destroyable;

public class GiftServiceProvider {

    private static Destroyable instance;

    public static Destroyable getInstance(Context context) {
        // The first context passed in is kept by the service for its whole lifetime, and contexts
        // passed later are ignored.
        if (context == null)return null;
        if (instance == null) {
            synchronized (GiftServiceProvider.class) {
                instance = new GiftServiceImpl(context);
            }
        }
        return instance;
    }
}
