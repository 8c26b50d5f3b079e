/*
 * Asks the shared pager manager for banners and relays the outcome to the UI handler as messages:
 * what 10003 carries the banner list, and what -10003 carries the failure text.
 */
package com.obvolio.radar.tv.service.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.service.base.HandlerHolder;
import com.obvolio.radar.tv.service.bean.BroadcastMessageInfo;
import com.obvolio.radar.tv.service.callback.ResultCallback2;
import com.obvolio.radar.tv.service.manager.PagerManager;
import com.obvolio.radar.tv.service.manager.PagerManagerHolder;

import java.util.ArrayList;

/**
 * 类说明：轮播图
 */
public class BannerPresenter extends HandlerHolder {
    private PagerManager pagerManager;

    public BannerPresenter(Context context, Handler handler) {
        super(context, handler);
        pagerManager = (PagerManager) PagerManagerHolder.getInstance(context);
    }

    /**
     * Returns false when no manager is held or the manager rejects the callback; true only means
     * that the request started.
     */
    public boolean requestBanners() {

        if (pagerManager != null) {
            return pagerManager.setCallback(callback);
        } else {
            return false;
        }
    }

    //事件回调接口
    public ResultCallback2 callback = new ResultCallback2() {
        @Override
        public void onSuccess(ArrayList<BroadcastMessageInfo> list) {
            // The handler receives the list as msg.obj; BannerResponseCallback passes only
            // non-null lists.
            Message msg = getHandler().obtainMessage(10003, list);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onFailure(Exception e, String s) {
            Message errorMsg = getHandler().obtainMessage(-10003, s);
            getHandler().sendMessage(errorMsg);
        }
    };
}
