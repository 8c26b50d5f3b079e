/*
 * Starts SDK choice and switch requests through the shared SdkManager, passing its own callback
 * fields as receivers. The manager is fetched from SdkManagerProvider when the controller is
 * built; when none is available, both request methods return false, and otherwise they return
 * whatever the manager returns.
 */
package com.obvolio.radar.tv.service.sdk.controller;

import android.content.Context;
import android.os.Handler;

import com.obvolio.radar.tv.service.base.HandlerHolder;
import com.obvolio.radar.tv.service.guest.data.ChooseSdkData;
import com.obvolio.radar.tv.service.guest.data.GetSwitchData;
import com.obvolio.radar.tv.service.sdk.callback.ChooseSdkCallback;
import com.obvolio.radar.tv.service.sdk.callback.GetSwitchCallback;
import com.obvolio.radar.tv.service.sdk.manager.SdkManager;
import com.obvolio.radar.tv.service.sdk.manager.SdkManagerProvider;

public class SdkSwitchController extends HandlerHolder {

    private SdkManager sdkManager;

    public SdkSwitchController(Context context, Handler handler) {
        super(context, handler);
        // The provider returns a Destroyable, so this cast relies on it being an SdkManager; a
        // null context leaves the field null.
        sdkManager = (SdkManager) SdkManagerProvider.getInstance(context);
    }

    public boolean chooseSdk() {
        if (sdkManager != null) {
            return sdkManager.chooseSdk(chooseSdkCallback);
        }
        return false;
    }

    public boolean getSwitch() {
        if (sdkManager != null) {
            return sdkManager.getSwitch(getSwitchCallback);
        }
        return false;
    }

    /**
     * Public, so callers can reach the same listener instance the controller hands to the manager.
     */
    public GetSwitchCallback getSwitchCallback = new GetSwitchCallback() {

        @Override
        public void onSuccess(GetSwitchData data) {

        }

        @Override
        public void onError(Exception exception, String message) {

        }
    };


    public ChooseSdkCallback chooseSdkCallback = new ChooseSdkCallback() {
        @Override
        public void onSuccess(ChooseSdkData data) {

        }

        @Override
        public void onError(Exception exception, String message) {

        }
    };
}
