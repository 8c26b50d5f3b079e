/*
 * Lazily creates one shared SdkManagerImpl; a null context returns null and creates nothing, and
 * contexts passed after the first creation are ignored.
 */
package com.obvolio.radar.tv.service.sdk.manager;

import android.content.Context;

import com.obvolio.radar.tv.service.base.Destroyable;

public class SdkManagerProvider {

    private static Destroyable sdkManager;

    public synchronized static Destroyable getInstance(Context context) {

        if (context == null) {
            return null;
        }

        if (sdkManager == null) {
            sdkManager = new SdkManagerImpl(context);
        }

        return sdkManager;
    }
}
