/*
 * Custom attachment holding a single content string for local notifications, packed and parsed
 * under the key "content".
 */
package com.obvolio.radar.tv.im.parser;

import com.obvolio.radar.tv.im.data.CustomAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 本地通知
 */

public class LocalNotifyAttachment extends CustomAttachment {

    private String content;

    public LocalNotifyAttachment() {
    }

    public LocalNotifyAttachment(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    protected String getType() {
        return CustomAttachParser.TYPE_LOCAL_NOTIFY;
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        try {
            // The key is a non-null literal, so put does not throw here, and the catch is left
            // empty.
            object.put("content", content);
        } catch (JSONException e) {
        }
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing "content" key yields an empty string.
        content = data.optString("content");
    }
}
