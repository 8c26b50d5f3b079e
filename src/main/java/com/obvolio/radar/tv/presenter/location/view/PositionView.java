/*
 * Receives the outcome of LocationPresenter's report: the server reply on success, or an error and
 * message when sending or geocoding fails.
 */
package com.obvolio.radar.tv.presenter.location.view;

import com.obvolio.radar.tv.bean.PositionReportResponse;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface PositionView extends AuthErrorListener {

    void onPositionReported(PositionReportResponse positionReportResponse);

    void onPositionFailed(Throwable throwable, String message);
}
