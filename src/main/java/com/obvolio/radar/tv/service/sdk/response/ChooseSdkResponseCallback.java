/*
 * Handles the HTTP reply to an SDK choice request: reads the body, parses it with
 * ChooseSdkResponseParser, saves the data string to preferences under choosesdkInfoKey, and
 * converts it with Gson into ChooseSdkData for the optional listener. After setEnabled(false), as
 * SdkManagerImpl.destroy calls it, replies are closed or dropped without notifying anyone.
 */
package com.obvolio.radar.tv.service.sdk.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.config.PreferenceKeys;
import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.bean.ChooseSDKResponseInfo;
import com.obvolio.radar.tv.service.guest.data.ChooseSdkData;
import com.obvolio.radar.tv.service.parser2.ChooseSdkResponseParser;
import com.obvolio.radar.tv.service.sdk.callback.ChooseSdkCallback;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class ChooseSdkResponseCallback extends CancellableCallback {

    private ChooseSdkCallback callback;

    public ChooseSdkResponseCallback(ChooseSdkCallback clb) {
        callback = clb;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Transport failures are only logged; the listener is not told.
        LogUtil.debug("debug_log", "ChooseSDKResponseCallback-->" + "ChooseSDK error");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        try {

            if (response == null) {

                if (!getEnabled()) {
                    return;
                }

                if (callback != null) {
                    callback.onError(null, "");
                }
                return;
            }

            // Even a disabled callback closes the response, which frees the connection.
            if (!getEnabled()) {
                response.close();
                return;
            }
            String body = response.body().string();
            LogUtil.debug("debug_log", "ChooseSDKResponseCallback-->" + "ChooseSDK:" + body);

            ChooseSDKResponseInfo info = ChooseSdkResponseParser.parse(body);

            // A reply whose state is false or whose data is empty ends here, with nothing saved
            // and no listener call.
            if (info.isState()) {
                String sdkInfo = info.getData();
                if (!TextUtils.isEmpty(sdkInfo)) {
                    // Saving comes before the Gson conversion, so a malformed data string still
                    // leaves the raw text in preferences and then ends up in the catch below.
                    PrefsUtil.putString(App.getAppContext(), PreferenceKeys.choosesdkInfoKey, sdkInfo);
                    if (callback != null) {

                        ChooseSdkData data = new Gson().fromJson(sdkInfo, ChooseSdkData.class);
                        callback.onSuccess(data);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (!getEnabled()) {
                return;
            }

            if (callback != null) {
                callback.onError(null, "");
            }
        }

    }


}
