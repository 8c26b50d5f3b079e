/*
 * Wraps the API service so the device activation call is exposed as an Observable, always passing
 * the fixed action name "activate".
 */
package com.obvolio.radar.tv.activate.api;

import com.obvolio.radar.tv.bean.ActivateDeviceResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.Observable;

public class ActivateRemoteSource implements ActivateContract {
    private ObvoLioApi api;


    public ActivateRemoteSource() {
        api = ObvoLioApi.ApiClient.getService();

    }

    public Observable<ActivateDeviceResponse> activate() {
        return api.activateDevice("activate");
    }


}
