/*
 * Fetches a user's recharge history and passes it to a RoomListListener. A successful reply is
 * read, logged and parsed into RechargeHistoryData. The data's state flag and code then decide
 * between success, an error code and a network error. Transport failures, non-success statuses and
 * exceptions all end in onNetworkError, unless getEnabled() is false.
 */
package com.obvolio.radar.tv.service.callback4;

import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.parser4.OrderListParser;
import com.obvolio.radar.tv.service.room.listener.RoomListListener;
import com.obvolio.radar.tv.service.userinfo.data.RechargeHistoryData;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class RechargeHistoryCallback extends CancellableCallback {
    private RoomListListener listener;

    public RechargeHistoryCallback(RoomListListener listener) {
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
            LogUtil.log("debug_log", "GetRechargeHistoryResponseCallback-->获取充值记录 结果=" + res);
            // Unlike the early paths, the outcome after this parse is sent without another
            // getEnabled() check.
            RechargeHistoryData data = OrderListParser.parseOrderList(res);
            // The state flag, not the code, decides success. With state false, a code of 404 calls
            // onErrorCode(404). A code of 200 with state false is treated as a network error,
            // because 200 gives the listener no usable error.
            if (data == null) {
                listener.onNetworkError();
            } else if (data.getState()) {
                listener.onSuccess(data);
            } else {
                int code = data.getCode();
                if (code != 200) {
                    listener.onErrorCode(code);
                } else {
                    listener.onNetworkError();
                }
            }
            // After a dispatch the method returns here. The fallback below handles only exceptions
            // from reading, parsing or the listener.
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
