/*
 * Fetches a ranking for a time period and sends the result to a PushListener. After a successful
 * status the body is read, logged and parsed into ItemListData, and the outcome is chosen by what
 * the parse yields. A transport failure, a bad status or an exception becomes onNetworkError.
 * Nothing is delivered once getEnabled() returns false.
 */
package com.obvolio.radar.tv.service.callback4;

import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.parser4.PeriodRankParser;
import com.obvolio.radar.tv.service.room.listener.PushListener;
import com.obvolio.radar.tv.service.userinfo.data.ItemListData;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class PeriodRankCallback extends CancellableCallback {
    private PushListener listener;

    public PeriodRankCallback(PushListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(final Call call, IOException e) {
        if (!getEnabled()) {
            return;
        }
        if (listener != null) {
            listener.onNetworkError();
        }
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        try {
            if (response == null) {
                listener.onNetworkError();
                return;
            }
            if (!getEnabled()) {
                return;
            }
            if (!response.isSuccessful()) {
                if (!getEnabled()) {
                    return;
                }
                if (listener != null) {
                    listener.onNetworkError();
                }
                return;
            }
            String res = response.body().string();
            LogUtil.log("debug_log", "GetPeriodRankResponseCallback--> 时间段 返回结果= " + res);
            // The parse runs before the second getEnabled() check, so a callback disabled while
            // the body was downloading still drops the result.
            ItemListData data = PeriodRankParser.parsePeriodRank(res);
            if (!getEnabled()) {
                return;
            }
            // With no data the result is a network error. Data with a non-null item list counts as
            // success, even if the list is empty. Data with a null list has its total field
            // reported as an error code: a parse that gives items null and total 3 calls
            // onErrorCode(3).
            if (data == null) {
                listener.onNetworkError();
            } else if (data.getItems() != null) {
                listener.onSuccess(data);
            } else {
                listener.onErrorCode(data.getTotal());
            }
            // The return after dispatch means the fallback below runs only when an exception
            // escapes the try block.
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!getEnabled()) {
            return;
        }
        if (listener != null) {
            listener.onNetworkError();
        }
    }
}
