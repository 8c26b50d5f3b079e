/*
 * Converts the response to the request WatchTask sends through NetworkManager.enterRoom into
 * WatchCallback events. A 2xx body is parsed with WatchResponseParser.parseText and passed to
 * onWatchLoaded. Failures, other statuses and exceptions produce onError(null, ""). The enabled
 * check comes before any other work, so a disabled callback only closes the response.
 */
package com.obvolio.radar.tv.service.room.net.callback;

import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.bean.WatchResponseInfo;
import com.obvolio.radar.tv.service.parser2.WatchResponseParser;
import com.obvolio.radar.tv.service.callback2.WatchCallback;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class WatchResponseCallback extends CancellableCallback {

    private WatchCallback listener;

    public WatchResponseCallback(final WatchCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        LogUtil.debug("debug_log", "WatchResponseCallback-->watch:" + e.getMessage());

        if (getEnabled() == false) {
            return;
        }
        if (listener != null) {
            listener.onError(null, "");
        }
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {

        // Like onFailure, this method delivers nothing once getEnabled returns false.
        LogUtil.debug("debug_log", "WatchResponseCallback-->watch:");

        // The response is closed even though its result is discarded.
        if (getEnabled() == false) {
            if (response != null) {
                response.close();
            }
            return;
        }

        try {
            if (response == null) {
                listener.onError(null, "");
                return;
            }
            if (response.isSuccessful()) {
                String res = response.body().string();
                LogUtil.debug("debug_log", "WatchResponseCallback-->watch:" + res);

                WatchResponseInfo info = WatchResponseParser.parseText(res);
                if (listener != null) {
                    listener.onWatchLoaded(info);
                    return;
                }
            } else {
                // This method has no finally block, so a non-2xx response is closed here before
                // onError is called.
                response.close();
                if (listener != null) {
                    listener.onError(null, "");
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when reading, parsing or onWatchLoaded throws.
        if (listener != null) {
            listener.onError(null, "");
        }
    }
}
