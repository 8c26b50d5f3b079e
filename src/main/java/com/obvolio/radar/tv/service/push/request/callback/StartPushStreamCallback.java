/*
 * Turns the OkHttp result of a start-push-stream request into StartPushStreamListener calls. On
 * success the body is parsed with StartPushStreamResultParser and passed to onSuccess. Failures, a
 * null response and thrown exceptions call onError(null, ""). getEnabled() is checked before each
 * report, so a callback disabled through setEnabled(false), as EndPushStreamTask.setRunning does,
 * delivers nothing.
 */
package com.obvolio.radar.tv.service.push.request.callback;

import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.push.listener.StartPushStreamListener;
import com.obvolio.radar.tv.service.model.StartPushStreamResult;
import com.obvolio.radar.tv.service.parser3.StartPushStreamResultParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class StartPushStreamCallback extends CancellableCallback {
    private StartPushStreamListener listener;

    public StartPushStreamCallback(StartPushStreamListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Unlike EndPushStreamCallback, nothing runs before this check.
        if (getEnabled()==false) {
            return;
        }
        if (listener != null) {
            listener.onError(null, "");
        }
    }

    @Override
    public void onResponse(Call call, Response response)throws IOException {
        if (getEnabled()==false) {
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
                // string() consumes the body. A parse error jumps to the catch and is reported as
                // onError(null, "").
                String text = response.body().string();
                LogUtil.debug("debug_log", "StartPushStreamResponseCallback-->startPushStream:"+text);
                StartPushStreamResult result = StartPushStreamResultParser.parseStartPushStreamResult(text);
                // The callback may be disabled while the body is read, so the flag is checked
                // again before onSuccess.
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
