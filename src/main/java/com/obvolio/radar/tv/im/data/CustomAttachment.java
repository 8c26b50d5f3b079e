/*
 * Base for custom chat attachments, serialised as a JSON envelope with type and data keys.
 * Subclasses supply the type and the payload. toJson wraps getType and packData through the static
 * packData, while fromJson hands a non-null data object to parseData.
 */
package com.obvolio.radar.tv.im.data;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息附件解析。
 */
public abstract class CustomAttachment implements MsgAttachment {

    /**
     * 生成消息发送所需格式
     */
    public static String packData(String type, JSONObject data) {
        JSONObject object = new JSONObject();
        try {
            // Example: packData("x", null) returns {"type":"x"}; any JSONException is swallowed,
            // and the keys already added are kept.
            object.put("type", type);

            // A null payload omits the data key entirely instead of writing a JSON null.
            if (data != null) {
                object.put("data", data);
            }

        } catch (JSONException e) {
        }

        return object.toString();
    }

    /**
     * 覆盖此方法实现自定义消息的封装
     *
     * @return 自定义消息的json对象
     */
    protected abstract JSONObject packData();

    /**
     * 覆盖此方法实现自定义消息的解析
     *
     * @param data 自定义消息字段对应的json对象
     */
    protected abstract void parseData(JSONObject data);

    /**
     * 覆盖此方法实现返回本自定义消息类型
     *
     * @return 本自定义消息类型
     */
    protected abstract String getType();

    /**
     * 序列化为json
     *
     * @return {"type":getType(),"data":packData()}
     */

    public String toJson(boolean send) {
        return CustomAttachment.packData(getType(), packData());
    }

    /**
     * 解析附加消息
     *
     * @param data 由packData封装的自定义消息字段json对象
     */
    public void fromJson(JSONObject data) {
        // Null data skips parsing, so the subclass fields keep their prior values.
        if (data != null) {
            parseData(data);
        }
    }
}
