/*
 * Receive-only attachment: parseData reads the message string from the data object. packData
 * returns null, so toJson emits only the type, which is TYPE_ALERT_STREAMER.
 */
package com.obvolio.radar.tv.im.data;

import com.obvolio.radar.tv.im.parser.CustomAttachParser;
import com.obvolio.radar.tv.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertStreamerAttachment extends CustomAttachment {

    private String message;

    public String getMessage() {
        return message;
    }

    /**
     * 覆盖此方法实现自定义消息的封装
     *
     * @return 自定义消息的json对象
     */
    protected JSONObject packData() {
        return null;
    }

    /**
     * 覆盖此方法实现自定义消息的解析
     *
     * @param data 自定义消息字段对应的json对象
     */
    protected void parseData(JSONObject data) {
        // If message is absent, getString throws; the exception is logged and message keeps its
        // previous value, which is null on a fresh object.
        try {
            message = data.getString("message");
        } catch (JSONException e) {
            LogUtil.logException("debug_log", "AlertStreamerAttachment,parseData: ", e);
        }
    }

    @Override
    protected String getType() {
        return CustomAttachParser.TYPE_ALERT_STREAMER;
    }
}
