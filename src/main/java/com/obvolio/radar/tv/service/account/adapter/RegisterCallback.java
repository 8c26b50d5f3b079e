/*
 * Handles the HTTP result of a registration request in the same way as the login callback, except
 * that only the token and uid are stored and timeouts are not sent to Answers. A 200 code with a
 * true state saves the session, clears push authorization, and starts then stops a stream session
 * before onCodeReceived. A false state yields onError and other codes go to onCodeReceived.
 * Transport failures, non-2xx responses and exceptions end in onError.
 */
package com.obvolio.radar.tv.service.account.adapter;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.login.data.ShareContent;
import com.obvolio.radar.tv.service.parser.UserInfoParser;
import com.obvolio.radar.tv.service.parser2.CodeResponseParser;
import com.obvolio.radar.tv.service.account.callback.ResetCodeCallback;
import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterCallback extends CancellableCallback {
    private ResetCodeCallback listener;

    public RegisterCallback(ResetCodeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (getEnabled() && listener != null) {
            listener.onError(null, App.getAppContext().getString(R.string.error));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        // When disabled, the response is closed to free its connection and the listener is left
        // uncalled.
        if (!getEnabled()) {
            if (response != null) {
                response.close();
            }
            return;
        }
        if (response == null) {
            if (listener != null) {
                listener.onError(null, App.getAppContext().getString(R.string.error));
            }
            return;
        }
        if (!getEnabled()) {
            return;
        }
        try {
            if (response.isSuccessful()) {
                response.code();
                String jsonStr = response.body().string();
                // The body carries the session token, so only its size is logged
                LogUtil.log("debug_log", "RegisterResponseCallback-->login: " + jsonStr.length() + " chars");
                CodeResponseDataInfo info = CodeResponseParser.parse(jsonStr);

                if (info.getCode() == 200) {
                    if (info.isState()) {
                        // Only the token (from the token key via linkUrl) and uid (via title) are
                        // saved. This path writes no email or image URL, so any values stored
                        // earlier for them stay as they were.
                        ShareContent shareContent = UserInfoParser.parse(info.getData());
                        PrefsUtil.put(App.getAppContext(), "token", shareContent.getLinkUrl());
                        PrefsUtil.put(App.getAppContext(), "uid", shareContent.getTitle());
                        Navigator.clearPushAuth(App.getAppContext());
                        StreamLauncher.startStreamSession();
                        StreamLauncher.stopStreamSession();
                        if (listener != null) {
                            listener.onCodeReceived(info);
                        }
                        return;
                    } else {
                        if (listener != null) {
                            listener.onError(null, "");
                        }
                        return;
                    }
                }

                // Any code other than 200 reaches the listener as received data, not as an error.
                if (listener != null) {
                    listener.onCodeReceived(info);
                }


            } else {
                response.body().close();
                if (listener != null) {
                    listener.onError(null, App.getAppContext().getString(R.string.error));
                }
            }
        } catch (Exception e) {
            // Exceptions from reading the body, from parsing, or from a null UserInfoParser result
            // all end here with an empty error message.
            e.printStackTrace();
            if (listener != null) {
                listener.onError(null, "");
            }
        }
    }

}
