/*
 * Turns the HTTP reply of a banner request into a ResultCallback2 outcome: a parsed message list
 * goes to onSuccess, and other cases go to onFailure with a null exception and empty text.
 * Disabling it through the CancellableCallback flag makes the enabled checks drop the reply, which
 * is how PagerManagerImpl cancels a superseded request.
 */
package com.obvolio.radar.tv.service.net.callback;

import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.bean.BroadcastResult;
import com.obvolio.radar.tv.service.callback.ResultCallback2;
import com.obvolio.radar.tv.service.parser2.EventListResponseParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import com.obvolio.radar.tv.service.bean.BroadcastMessageInfo;

/**
 * 类说明：获取轮播图数据
 */
public class BannerResponseCallback extends CancellableCallback {
    private ResultCallback2 callback;   //发起事件的eventCallback

    public BannerResponseCallback(ResultCallback2 callback) {
        this.callback = callback;
    }

    /**
     * 失败
     */
    @Override
    public void onFailure(Call call, IOException e) {
        // A disabled callback belongs to a superseded or destroyed request, so its failure is
        // ignored.
        if (!getEnabled()) {
            return;
        }
        if (callback != null) {
            callback.onFailure(null,"");
        }
    }

    /**
     * 收到响应
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            if (response == null) {
                callback.onFailure(null,"");
                return;
            }
            if (!getEnabled()) {
                response.close();
                return;
            }
            if (!response.isSuccessful()) {
                response.close();
                if (!getEnabled()) {
                    return;
                }
                if (callback != null) {
                    callback.onFailure(null,"");
                }
                return;
            }
            // Reads the whole body as text; OkHttp's string() also closes the body, so this path
            // needs no separate close.
            String value = response.body().string();
            LogUtil.debug("debug_log", "GetBannerResponseCallback--> 首页相关getDictBanner 返回结果=" + value);
            BroadcastResult result = EventListResponseParser.parse(value);
            if (result == null) {
                if (callback != null) {
                    callback.onFailure(null,"");
                }
                return;
            }
            // Only a result with hasMore true carries usable banners; false is reported as a
            // failure even if messages were parsed.
            if (result.isHasMore()) {
                ArrayList<BroadcastMessageInfo> banners = result.getMessages();
                if (banners == null) {
                    if (callback != null) {
                        callback.onFailure(null,"");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(banners);
                    return;
                }

            } else {
                if (callback != null) {
                    callback.onFailure(null,"");
                }
                return;
            }
        } catch (Exception e) {
            // An exception from reading, parsing or a callback is printed and then falls through
            // to the failure report below.
            e.printStackTrace();
        }
        // Reached after an exception, or after a success branch whose callback was null; a
        // disabled callback stays silent.
        if (!getEnabled()) {
            return;
        }
        if (callback != null) {
            callback.onFailure(null,"");
        }
    }
}
