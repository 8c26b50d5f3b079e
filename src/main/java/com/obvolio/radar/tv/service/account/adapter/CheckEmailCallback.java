/*
 * Handles the HTTP result of an email check. A successful body is logged, parsed by
 * CheckEmailParser and handed to the listener through onEmailChecked. Transport failures, null or
 * non-2xx responses and any exception thrown while reading or parsing end in onError. Nothing
 * reaches the listener once getEnabled() reports false, which keeps a cancelled request silent.
 */
package com.obvolio.radar.tv.service.account.adapter;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.login.data.CheckEmailInfo;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.service.parser.CheckEmailParser;
import com.obvolio.radar.tv.service.account.callback.EmailCheckCallback;
import com.obvolio.radar.tv.service.base.CancellableCallback;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Response;

public class CheckEmailCallback extends CancellableCallback {
    private EmailCheckCallback listener;

    public CheckEmailCallback(EmailCheckCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Transport failures carry an empty message, unlike the non-2xx branch below, which passes
        // the localized error text.
        if (getEnabled() && listener != null) {
            listener.onError(null, "");
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!getEnabled()) {
            return;
        }
        try {
            if (response == null) {
                if (listener != null) {
                    listener.onError(null, "");
                }
                return;
            }
            if (response.isSuccessful()) {
                String jsonStr = response.body().string();
                LogUtil.log("debug_log", "CheckEmailResponseCallback-->checkEmail:" + jsonStr);
                // CheckEmailParser returns null for an empty or malformed body, so onEmailChecked
                // can receive null.
                CheckEmailInfo info = CheckEmailParser.parse(jsonStr);
                if (listener != null) {
                    listener.onEmailChecked(info);
                }
            } else {
                response.body().close();
                if (listener != null) {
                    listener.onError(null, App.getAppContext().getString(R.string.error));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only timeouts are reported to Answers, as a failed sign-up event; every exception
            // still ends in onError.
            if(e instanceof SocketTimeoutException) {
                Answers.getInstance().logSignUp(new SignUpEvent()
                        .putMethod("Check Email Time Out")
                        .putSuccess(false));
            }
            if (listener != null) {
                listener.onError(null, "");
            }
        }
    }

}
