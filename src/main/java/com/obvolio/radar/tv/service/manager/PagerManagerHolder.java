/*
 * Lazily creates and keeps one shared PagerManagerImpl for the process; the first non-null context
 * is kept and later ones are ignored.
 */
package com.obvolio.radar.tv.service.manager;

import android.content.Context;

import com.obvolio.radar.tv.service.base.Destroyable;

/*
 轮播图管理类的单例持有类
 */
public class PagerManagerHolder {
    private static Destroyable instance;

    public static synchronized Destroyable getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            instance = new PagerManagerImpl(context);
        }
        return instance;

    }
}
