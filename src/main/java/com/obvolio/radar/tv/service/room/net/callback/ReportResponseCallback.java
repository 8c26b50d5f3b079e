/*
 * Turns the OkHttp result of the report request into ReportCallback events. A successful body is
 * parsed by ReportResponseParser and passed to onReported. A transport failure, a non-2xx status
 * or an exception while reading or parsing ends in onError(null, ""). Listener calls are skipped
 * once getEnabled() is false, and the finally block closes the response.
 */
package com.obvolio.radar.tv.service.room.net.callback;

import com.obvolio.radar.tv.bean.ReportResponseInfo;
import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.callback2.ReportCallback;
import com.obvolio.radar.tv.service.room.parser.ReportResponseParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @category 举报主播Response回调函数
 */
public class ReportResponseCallback extends CancellableCallback {
    private ReportCallback listener;

    public ReportResponseCallback(final ReportCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        if (getEnabled() == false) {
            return;
        }
        if (listener != null) {
            listener.onError(null, "");
        }
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        try {
            if (response == null) {
                listener.onError(null, "");
                return;
            }
            if (getEnabled() == false) {
                return;
            }
            if (response.isSuccessful()) {
                String res = response.body().string();
                LogUtil.debug("debug_log", "ReportResponseCallback-->reportAnchor:" + res);
                ReportResponseInfo info = ReportResponseParser.parse(res);
                if (listener != null) {
                    listener.onReported(info);
                    // Returning here still runs finally, which closes the response, and it skips
                    // the fallback onError below.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        // Reached after a non-2xx status or an exception thrown while reading, parsing or
        // notifying.
        if (getEnabled() == false) {
            return;
        }
        if (listener != null) {
            listener.onError(null, "");
        }
    }
}
