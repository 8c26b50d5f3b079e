/*
 * Sends position reports through the shared API service's positionReport endpoint with the
 * "positionReport" action. The service is fetched on every call, not stored.
 */
package com.obvolio.radar.tv.presenter.location.api;

import com.obvolio.radar.tv.bean.PositionReportResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

public class RetrofitPositionApi implements PositionApi {

    @Override
    public rx.Observable<PositionReportResponse> requestPositionReport(String latitude, String longitude, String city) {
        return ObvoLioApi.ApiClient.getService().positionReport("positionReport", latitude, longitude, city);
    }
}
