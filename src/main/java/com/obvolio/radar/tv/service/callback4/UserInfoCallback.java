/*
 * Fetches the current user's profile for an OnlineCountListener and caches it locally when the
 * server accepts the request. A successful reply is read, logged and parsed into UserInfoData. Its
 * code then picks between an error report and saving plus success. Transport failures, non-success
 * statuses and exceptions become onNetworkError, and all output stops once getEnabled() returns
 * false.
 */
package com.obvolio.radar.tv.service.callback4;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.cache.DbUserManager;
import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.parser4.ApiResultParser;
import com.obvolio.radar.tv.service.room.listener.OnlineCountListener;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class UserInfoCallback extends CancellableCallback {
    private OnlineCountListener listener;

    public UserInfoCallback(OnlineCountListener listener) {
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
                // The unread body of a failed reply is closed before the error is reported.
                response.close();
                if (!getEnabled()) {
                    return;
                }
                if (listener != null) {
                    listener.onNetworkError();
                }
                return;
            }
            String res = response.body().string();
            LogUtil.log("debug_log", "GetUserInfoResponseCallback-->获取用户信息 返回结果 res = " + res);
            // The parser's result is used without a null check. A null result makes getCode throw,
            // and the catch block reports that as a network error.
            UserInfoData data = ApiResultParser.parseResult(res);
            if (!getEnabled()) {
                return;
            }
            if (this.listener != null) {
                // Only code 200 is success. Any other value, such as 401, goes to onErrorCode(401)
                // and the user is not saved.
                if (data.getCode() != 200) {
                    listener.onErrorCode(data.getCode());
                } else {
                    // The user is saved before onSuccess. If the listener then throws, the saved
                    // record stays and the catch path also sends onNetworkError.
                    DbUserManager.saveUser(App.getAppContext(), data.getUserInfo());
                    listener.onSuccess(data);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after an exception or when the listener is null.
        if (!getEnabled()) {
            return;
        }
        if (listener != null) {
            listener.onNetworkError();
        }
    }
}
