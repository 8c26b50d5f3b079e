/*
 * Starts banner requests through NetworkManager and lets only the newest one report back: each new
 * request disables the BannerResponseCallback of the one before it, and destroy() disables the
 * current one. Because one instance is shared, a request from one caller cancels another caller's
 * pending reply.
 */
package com.obvolio.radar.tv.service.manager;

import android.content.Context;

import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.service.FileLogger;
import com.obvolio.radar.tv.service.callback.ResultCallback2;
import com.obvolio.radar.tv.service.net.callback.BannerResponseCallback;

/**
 * 类说明：轮播图
 */
public class PagerManagerImpl implements PagerManager {
    private BannerResponseCallback currentCallback;
    private Context context;

    PagerManagerImpl(Context context) {
        this.context = context;
    }

    /**
     * 管理所有的回调
     */
    @Override
    public boolean setCallback(ResultCallback2 callback) {
        // A null callback is logged and rejected with false; no request starts and any pending
        // request stays active.
        if (callback == null) {
            FileLogger.writeLog("LivePagerManagerImpl", "templateFSM", "templateFSM.callback.null.");
            return false;
        }
        //每次变更callback时，禁用上一个callback，防止出现各种重复调用情况。
        if (currentCallback != null) {
            currentCallback.setEnabled(false);
            currentCallback = null;
        }
        //更换新callback
        currentCallback = new BannerResponseCallback(callback);
        // The reply arrives later on the wrapper, which checks its enabled flag before reporting.
        NetworkManager.getHostInfo(context, currentCallback);
        return true;
    }

    /**
     * Drops the request in flight, so its late reply reaches no callback.
     */
    @Override
    public void destroy() {
        if (currentCallback != null) {
            currentCallback.setEnabled(false);
            currentCallback = null;
        }
    }
}
