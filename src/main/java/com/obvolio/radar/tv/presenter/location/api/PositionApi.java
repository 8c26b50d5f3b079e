/*
 * Sends a position report of latitude, longitude and city and returns the reply as an Observable.
 */
package com.obvolio.radar.tv.presenter.location.api;

import com.obvolio.radar.tv.bean.PositionReportResponse;

public interface PositionApi {

    rx.Observable<PositionReportResponse> requestPositionReport(String latitude, String longitude, String city);
}
