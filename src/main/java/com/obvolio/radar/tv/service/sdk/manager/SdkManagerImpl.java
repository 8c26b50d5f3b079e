package com.obvolio.radar.tv.service.sdk.manager;

import android.content.Context;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.service.sdk.callback.ChooseSdkCallback;
import com.obvolio.radar.tv.service.sdk.callback.GetSwitchCallback;
import com.obvolio.radar.tv.service.sdk.response.ChooseSdkResponseCallback;
import com.obvolio.radar.tv.service.sdk.response.GetSwitchResponseCallback;

/**
 * Sends SDK requests with the application context. The context given to the constructor is not
 * kept.
 */
public class SdkManagerImpl implements SdkManager {
    private ChooseSdkResponseCallback chooseSdkCallback = null;
    private GetSwitchResponseCallback getSwitchCallback = null;

    SdkManagerImpl(Context context){

    }

    // The given callback is not forwarded; the response is only cached in preferences
    @Override
    public boolean chooseSdk(ChooseSdkCallback callback) {
        // Each call replaces this field, so only the latest request's handler stays referenced.
        chooseSdkCallback = new ChooseSdkResponseCallback(null);
        NetworkManager.chooseSdk(App.getAppContext(), chooseSdkCallback);
        // Returns false in every case, so callers cannot tell from it whether the request went
        // out.
        return false;
    }

    // The given callback is not forwarded; the response is only cached in preferences
    @Override
    public boolean getSwitch(GetSwitchCallback callback) {
        getSwitchCallback = new GetSwitchResponseCallback(null);
        NetworkManager.getSwitch(App.getAppContext(), getSwitchCallback);
        return false;
    }

    /** Silences the replies still in flight. */
    @Override
    public void destroy() {
        if (chooseSdkCallback != null) {
            chooseSdkCallback.setEnabled(false);
            chooseSdkCallback = null;
        }
        if (getSwitchCallback != null) {
            getSwitchCallback.setEnabled(false);
            getSwitchCallback = null;
        }
    }
}
