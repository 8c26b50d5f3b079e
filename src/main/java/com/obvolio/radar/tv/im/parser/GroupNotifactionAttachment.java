/*
 * Custom attachment carrying a group notification's content text and tid, packed and parsed under
 * the keys "content" and "tid".
 */
package com.obvolio.radar.tv.im.parser;

import com.obvolio.radar.tv.im.data.CustomAttachment;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupNotifactionAttachment extends CustomAttachment {

    private String content;
    private String tid;

    public GroupNotifactionAttachment(){

    }
    public GroupNotifactionAttachment(String content, String tid){
        this.content = content;
        this.tid = tid;
    }
    public String getContent() {
        return content;
    }

    public String getTid() {
        return tid;
    }

    @Override
    protected String getType() {
        // Ties this class to CustomAttachParser's dispatch for the group notification type.
        return CustomAttachParser.TYPE_GROUP_NOTIFICATION;
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        try {
            object.put("content", content);
            object.put("tid", tid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        // optString turns missing keys into empty strings, so after parsing neither field is null.
        content = data.optString("content");
        tid = data.optString("tid");
    }
}
