/*
 * Lazily creates one process-wide RelationManagerImpl and returns it typed as Destroyable, so
 * callers must cast it. getInstance is synchronized, so concurrent first calls build only one
 * instance, and the first non-null context is the one kept. A null context returns null and
 * creates nothing.
 */
package com.obvolio.radar.tv.service.relation.manager;

import android.content.Context;

import com.obvolio.radar.tv.service.base.Destroyable;

public class RelationManagerFactory {
    ///////////////////////////////////////////////////////////////////////////
    // private
    ///////////////////////////////////////////////////////////////////////////
    private static Destroyable instance = null;

    ///////////////////////////////////////////////////////////////////////////
    // API
    ///////////////////////////////////////////////////////////////////////////
    public synchronized static Destroyable getInstance(Context context) {
        if (null == context) {
            return null;
        }

        if (instance == null) {
            instance = new RelationManagerImpl(context);
        }

        return instance;
    }
}
