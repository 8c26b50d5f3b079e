/*
 * Custom attachment carrying a content string and a list of target uids, stored in JSON as
 * "content" and a "uids" array. RevokeMessageAttachment extends it and only changes the type
 * string.
 */
package com.obvolio.radar.tv.im.parser;

import com.obvolio.radar.tv.im.data.CustomAttachment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 特定uid的通知
 */

public class UidNotifyAttachment extends CustomAttachment {

    private String content;
    private List<String> uids;

    public UidNotifyAttachment() {
    }

    public UidNotifyAttachment(String content, List<String> uids) {
        this.content = content;
        this.uids = uids;
    }

    public String getContent() {
        return content;
    }

    @Override
    protected String getType() {
        return CustomAttachParser.TYPE_UIDS_NOTIFY;
    }

    public List<String> getUids() {
        return uids;
    }

    @Override
    protected JSONObject packData() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("content", content);
            // The uid list is written as a JSON array so that parseData can read it back element
            // by element.
            obj.put("uids", new JSONArray(uids));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            content = data.optString("content");
            JSONArray ids = data.optJSONArray("uids");
            List<String> uidList = new ArrayList<>();
            // A missing "uids" array gives an empty list, not null. getString turns non-string
            // entries into text, so [12,"a"] becomes ["12","a"].
            for (int i = 0; ids != null && i < ids.length(); i++) {
                uidList.add(ids.getString(i));
            }
            // The list is assigned only after every element is read, so a failure keeps the
            // previous uids value.
            uids = uidList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
