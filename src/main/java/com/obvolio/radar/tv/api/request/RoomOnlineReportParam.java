package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * A host's report of the viewer count at a time. Server method "roomOnlineReport".
 */
public class RoomOnlineReportParam extends RequestParams {

    public RoomOnlineReportParam(Context context) {
        super(context);
    }

    public void fillRoomOnlineReport(String roomId, int onlineNum, long timeStamp) {
        params.put("roomId", roomId);
        params.put("num", String.valueOf(onlineNum));
        params.put("time", String.valueOf(timeStamp));
        sign();
        params.put("method", "roomOnlineReport");
    }
}
