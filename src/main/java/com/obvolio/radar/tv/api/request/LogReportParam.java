package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * A usage record sent to the log server: room, times, the category and exception fields and the
 * module. Server method "logReport".
 */
public class LogReportParam extends RequestParams {

    public LogReportParam(Context context) {
        super(context);
    }

    public void fillLogReport(String roomId, String startTime, String endTime, String platform, String catid,
                              String catname, String exid, String exname, String loginTime, String module) {
        params.put("roomId", roomId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("platform", platform);
        params.put("catid", catid);
        params.put("catname", catname);
        params.put("exid", exid);
        params.put("exname", exname);
        params.put("loginTime", loginTime);
        params.put("module", module);
        sign();
        params.put("method", "logReport");
    }
}
