/*
 * Asks the server for a user's state flags and passes the parsed StateFlagsData to a UserListener.
 * Every kind of failure is reported the same way, as onException(null, ""): a transport error, a
 * non-success status, an empty body, or an exception while reading or parsing. Listener calls are
 * dropped once getEnabled() returns false.
 */
package com.obvolio.radar.tv.service.callback4;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.parser4.SimpleResultParser;
import com.obvolio.radar.tv.service.room.listener.UserListener;
import com.obvolio.radar.tv.service.userinfo.data.StateFlagsData;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class IsFollowedCallback extends CancellableCallback {
    private UserListener listener;

    public IsFollowedCallback(UserListener listener) {
        this.listener = listener;
    }


    @Override
    public void onFailure(final Call call, IOException e) {
        if (!getEnabled()) return;
        if (listener != null) {
            // A null cause and an empty message are the single error signal used in every failure
            // path of this class.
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
            if (!getEnabled()) return;
            if (!response.isSuccessful()) {
                if (!getEnabled()) {
                    return;
                }
                if (listener != null) {
                    listener.onException(null, "");
                }
                return;
            }
            String res = response.body().string();
            // An empty body counts as a failure. TextUtils.isEmpty treats both null and "" as
            // empty.
            if (TextUtils.isEmpty(res)) {
                if (!getEnabled()) {
                    return;
                }
                if (listener != null) {
                    listener.onException(null, "");
                }
                return;
            }
            LogUtil.log("follow", "IsfollowedResponseCallback-->isFollowed--> 返回结果 res = " + res);
            // The parsed result is passed on without any check of its own code or flags, so the
            // listener judges it.
            StateFlagsData data = SimpleResultParser.parseResult(res);
            if (listener != null) {
                listener.onUserResult(data);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is reached after an exception in the try block, such as a parse error or an
        // exception thrown by the listener, or when the listener is null.
        if (!getEnabled()) return;
        if (listener != null) {
            listener.onException(null, "");
        }
    }
}
