/*
 * Answers getCashOutSwitch by forwarding to the shared ObvoLioApi service, taken once at
 * construction, with the fixed action name "cashOutSwitch".
 */
package com.obvolio.radar.tv.verify.repository;

import com.obvolio.radar.tv.bean.CheckCashOutResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

public class CashOutRepositoryImpl implements CashOutRepository {

    private ObvoLioApi api;

    public CashOutRepositoryImpl() {
        api = ObvoLioApi.ApiClient.getService();
    }

    @Override
    public rx.Observable<CheckCashOutResponse> getCashOutSwitch() {
        return api.cashOutSwitch("cashOutSwitch");
    }
}
