/*
 * Receives the OkHttp outcome of an end-push-stream request, parses the body with
 * EndPushStreamResultParser and hands the result to an EndPushStreamListener. Both callbacks first
 * call StreamLauncher.startStreamSession() and then check getEnabled(), so a callback disabled
 * through CancellableCallback stays silent. A transport failure, a null response or any thrown
 * exception becomes onError(null, "").
 */
package com.obvolio.radar.tv.service.push.request.callback;

import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.service.push.listener.EndPushStreamListener;
import com.obvolio.radar.tv.service.model.EndPushStreamResult;
import com.obvolio.radar.tv.service.parser3.EndPushStreamResultParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class EndPushStreamCallback extends CancellableCallback {
    /**
     * May be null, and every report checks it first, so a null listener simply drops results.
     */
    private EndPushStreamListener listener;

    public EndPushStreamCallback(EndPushStreamListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Runs before the enabled check, so it happens even for a disabled callback.
        StreamLauncher.startStreamSession();
        if (getEnabled()==false) {
            return;
        }
        if (listener != null) {
            listener.onError(null, "");
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        StreamLauncher.startStreamSession();
        if (getEnabled()==false) {
            // Closing the unread response hands its connection back to OkHttp.
            if (response != null) {
                response.close();
            }
            return;
        }
		try {
            if (response != null) {
                if (getEnabled()==false) {
                    return;
                }
                // string() reads the whole body into memory. An exception here or in the parser is
                // caught below and reported as onError.
                String text = response.body().string();
                LogUtil.debug("debug_log", "EndPushStreamResponseCallback-->endPushStream:"+text);
                EndPushStreamResult result = EndPushStreamResultParser.parseEndPushStreamResult(text);
                // Checked again after the body read and parse, because the callback can be
                // disabled while they run.
                if (getEnabled()==false) {
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(result);
                }
            } else {
                if (getEnabled()==false) {
                    return;
                }
                if (listener != null) {
                    listener.onError(null, "");
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
            if (getEnabled()==false) {
                return;
            }
            if (listener != null) {
                listener.onError(null, "");
            }
        }
    }


}
