package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * A report of a user (type, reported uid, target id, reason: ObvoLioApi's report order, which
 * NetworkManager.reportUser's callers follow), or of a moment comment (type, reason, uid, comment id)
 * with its content and moment id. Server method "report", with the fields ObvoLioApi's report sends.
 */
public class ReportParam extends RequestParams {

    public ReportParam(Context context) {
        super(context);
    }

    public void fillReport(String type, String toUserId, String targetId, String reason) {
        params.put("type", type);
        params.put("reason", reason);
        params.put("ruid", toUserId);
        params.put("tid", targetId);
        sign();
        params.put("method", "report");
    }

    public void fillReport(String type, String reason, String toUserId, String targetId, String content,
                           String dynamicId) {
        params.put("content", content);
        params.put("dynamic_id", dynamicId);
        fillReport(type, toUserId, targetId, reason);
    }
}
