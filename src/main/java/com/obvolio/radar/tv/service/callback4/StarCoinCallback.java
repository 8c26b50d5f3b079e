/*
 * Fetches a coin balance and delivers the parsed StarCoinPealBean to a SearchListener through
 * onResult. Every failure is reported as onException(null, ""): a transport error, a non-success
 * status, a null parse result, or an exception. Responses are closed explicitly on the paths that
 * do not read the body. getEnabled() is checked before and after parsing, so a result is dropped
 * if it turns false meanwhile.
 */
package com.obvolio.radar.tv.service.callback4;

import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.bean.StarCoinPealBean;
import com.obvolio.radar.tv.service.parser2.CoinBalanceParser;
import com.obvolio.radar.tv.service.room.listener.SearchListener;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class StarCoinCallback extends CancellableCallback {
    private SearchListener listener;

    public StarCoinCallback(SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(final Call call, IOException e) {
        if (!getEnabled()) {
            return;
        }
        if (listener != null) {
            listener.onException(null, "");
        }
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        try {
            if (response == null) {
                listener.onException(null, "");
                return;
            }
            // The response is closed here because a disabled callback returns without ever reading
            // the body.
            if (!getEnabled()) {
                response.close();
                return;
            }
            if (!response.isSuccessful()) {
                // The body of a failed reply is never read, so it is closed before the listener is
                // told.
                response.close();
                if (!getEnabled()) {
                    return;
                }
                if (listener != null) {
                    listener.onException(null, "");
                }
                return;
            }
            String res = response.body().string();
            LogUtil.log("debug_log", "GetStarCoinResponseCallback--获取星币 返回结果=" + res);
            // A null bean, or an exception from the parser, falls out of the try block into the
            // final exception report below.
            StarCoinPealBean starData = CoinBalanceParser.parse(res);
            if (!getEnabled()) {
                return;
            }
            if (starData != null) {
                if (starData != null) {
                    listener.onResult(starData);
                } else {
                    listener.onException(null, "");
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a null parse result or a caught exception. It reports onException unless
        // getEnabled() is false.
        if (!getEnabled()) {
            return;
        }
        if (listener != null) {
            listener.onException(null, "");
        }
    }
}
