/*
 * Handles the reply to an update check but reports nothing to any listener. A successful reply
 * body is only written to the debug log, a failure is dropped, and the response is closed in every
 * path that reaches the finally block.
 */
package com.obvolio.radar.tv.service.callback4;

import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.room.listener.NullListener;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class CheckUpdateCallback extends CancellableCallback {
    /**
     * The listener argument is accepted and then discarded, so callers get no result back from
     * this callback.
     */
    public CheckUpdateCallback(NullListener listener) {
    }

    @Override
    public void onFailure(final Call call, IOException e) {
        if (!getEnabled()) {
        }
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        try {
            // When getEnabled() is false the body is left unread, but the finally block still
            // closes the response.
            if (!getEnabled()) {
                return;
            }
            if (response.isSuccessful()) {
                String res = response.body().string();
                LogUtil.log("debug_log", "CheckUpdateResponseCallback-->设置消息推送Token 返回结果=" + res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block releases the connection whether the body was read, skipped or
            // failed to read.
            if (response != null) {
                response.close();
            }
        }
    }
}
