/*
 * Handles the HTTP reply to an SDK switch request: parses the body with SwitchResponseParser,
 * stores the switchSdk value in preferences under sdk_switch, and converts that value with Gson
 * into GetSwitchData for the optional listener. Once disabled, it closes later replies silently.
 */
package com.obvolio.radar.tv.service.sdk.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.guest.data.GetSwitchData;
import com.obvolio.radar.tv.service.guest.data.GetSwitchResponseData;
import com.obvolio.radar.tv.service.sdk.callback.GetSwitchCallback;
import com.obvolio.radar.tv.service.sdk.parser.SwitchResponseParser;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class GetSwitchResponseCallback extends CancellableCallback {
    private GetSwitchCallback callback;

    public GetSwitchResponseCallback(GetSwitchCallback clb) {
        callback = clb;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failures are only logged; no listener call follows.
        LogUtil.debug("debug_log", "GetChangeSDKSwitchCallback-->" + "get change SDK switch error");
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

            if (!getEnabled()) {
                response.close();
                return;
            }
            String body = response.body().string();
            LogUtil.debug("debug_log", "GetChangeSDKSwitchCallback-->" + "get change SDK switch:" + body);

            // An empty body or text that is not a JSON object makes the parser return null, so
            // isState below throws and the catch reports onError while still enabled.
            GetSwitchResponseData info = SwitchResponseParser.parse(body);

            if (info.isState()) {
                String switchInfo = info.getsSwitch();
                if (!TextUtils.isEmpty(switchInfo)) {
                    // Only the switchSdk text is stored, not the whole data object, and Gson reads
                    // that same text, so the listener path expects it to hold JSON matching
                    // GetSwitchData.
                    PrefsUtil.putString(App.getAppContext(), "sdk_switch", switchInfo);
                    if (callback != null) {

                        GetSwitchData data = new Gson().fromJson(switchInfo, GetSwitchData.class);
                        callback.onSuccess(data);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Checked again because the callback can be disabled while the body is being read.
            if (!getEnabled()) {
                return;
            }

            if (callback != null) {
                callback.onError(null, "");
            }
        }

    }


}
