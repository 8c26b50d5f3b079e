/*
 * Lazily creates and caches one process-wide push-stream manager, built from the first non-null
 * context it receives; later contexts are ignored, and a null context returns null without
 * creating anything.
 */
package com.obvolio.radar.tv.service.manager2;

import android.content.Context;

import com.obvolio.radar.tv.service.base.Destroyable;

/** 推流管理器 工厂 */
public class PushStreamManagerFactory {

    private static Destroyable instance;
    public static synchronized Destroyable getInstance(Context context) {
        if (context == null)
            return null;
        if (instance == null)
            instance = new PushStreamManagerImpl(context);
        return instance;
    }
}
