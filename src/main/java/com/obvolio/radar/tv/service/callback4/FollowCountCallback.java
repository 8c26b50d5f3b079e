/*
 * Turns a reply into one numeric result code for a KickListener. A transport failure, a
 * non-success HTTP status or an exception while parsing becomes onNetworkError. A parsed code goes
 * to onErrorCode whatever its value. Each listener call is skipped once getEnabled() returns
 * false.
 */
package com.obvolio.radar.tv.service.callback4;

import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.parser4.ModifyUserInfoParser;
import com.obvolio.radar.tv.service.room.listener.KickListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FollowCountCallback extends CancellableCallback {
    private KickListener listener;

    public FollowCountCallback(KickListener listener) {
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
                // The response is closed before the listener is told, because this path never
                // reads the body.
                response.close();
                if (!getEnabled()) {
                    return;
                }
                if (listener != null) {
                    listener.onNetworkError();
                }
                return;
            }
            // Any code the parser returns, including a success value, is reported through
            // onErrorCode, so the listener must tell success from failure by the number.
            int ret = ModifyUserInfoParser.parseCode(response);
            if (listener != null) {
                listener.onErrorCode(ret);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This point is reached only after an exception or when the listener is null, and it ends
        // in a network error.
        if (!getEnabled()) {
            return;
        }
        if (listener != null) {
            listener.onNetworkError();
        }
    }
}
