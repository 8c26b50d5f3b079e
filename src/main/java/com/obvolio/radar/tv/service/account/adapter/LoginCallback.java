/*
 * Handles the HTTP result of a login request. A successful body is parsed into a
 * CodeResponseDataInfo. When its code is 200 and its state is true, the user fields in its data
 * are saved to preferences, push authorization is cleared, and a stream session is started and
 * stopped before the listener gets onCodeReceived. Code 200 with a false state becomes onError,
 * and any other code is passed to onCodeReceived unchanged. Transport failures, non-2xx responses
 * and exceptions end in onError, and once getEnabled() is false the listener is never called.
 */
package com.obvolio.radar.tv.service.account.adapter;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.login.data.ShareContent;
import com.obvolio.radar.tv.service.parser.UserInfoParser;
import com.obvolio.radar.tv.service.parser2.CodeResponseParser;
import com.obvolio.radar.tv.service.account.callback.RegisterCodeCallback;
import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Response;

public class LoginCallback extends CancellableCallback {
    private RegisterCodeCallback listener;
    public LoginCallback(RegisterCodeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.log("debug_log", "LoginResponseCallback--> 登录  e= "+e + " ");
        if (getEnabled() && listener != null) {
            listener.onError(null, App.getAppContext().getString(R.string.error));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtil.log("debug_log", "LoginResponseCallback--> 登录  response= "+response.toString());
        // A cancelled callback closes the response so its connection is released even though the
        // body is never read.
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
        try {
            if (response.isSuccessful()) {
                String jsonStr = response.body().string();
                // The body carries the session token, so only its size is logged
                LogUtil.log("debug_log", "LoginResponseCallback-->login: " + jsonStr.length() + " chars");
                CodeResponseDataInfo info = CodeResponseParser.parse(jsonStr);

                if (info.getCode() == 200) {
                    // UserInfoParser fills linkUrl from the token key, title from uid, text from
                    // email and shareUrl from user_img, which is why those getters feed these
                    // preference keys. A null result from it makes the getters throw, so the catch
                    // block reports onError.
                    if (info.isState()) {
                        ShareContent shareContent = UserInfoParser.parse(info.getData());
                        PrefsUtil.put(App.getAppContext(), "token", shareContent.getLinkUrl());
                        PrefsUtil.put(App.getAppContext(), "uid", shareContent.getTitle());
                        PrefsUtil.put(App.getAppContext(), "user_email", shareContent.getText());
                        PrefsUtil.put(App.getAppContext(), "user_image_url", shareContent.getShareUrl());
                        // Preferences are written before the listener is told, so code reacting to
                        // onCodeReceived can already read the stored token and uid.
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

                // Codes other than 200 are not treated as errors here; the listener gets the
                // parsed info and must inspect its code itself.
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
            e.printStackTrace();
            if(e instanceof SocketTimeoutException) {
                Answers.getInstance().logLogin(new LoginEvent()
                                                .putMethod("Login Time Out")
                                                .putSuccess(false));
            }
            if (listener != null) {
                listener.onError(null, "");
            }
        }
    }

}
