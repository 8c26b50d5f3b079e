/*
 * Receives a ReportResponseInfo result, or an exception and message on failure.
 */
package com.obvolio.radar.tv.service.callback2;

import com.obvolio.radar.tv.bean.ReportResponseInfo;

public interface ReportCallback {

    void onReported(ReportResponseInfo u);

    void onError(Exception e, String msg);

}
