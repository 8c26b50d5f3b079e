/*
 * Parses a JSON envelope into a RelationInfo. The string overload returns null for empty or
 * malformed text. The object overload copies "state" into setEnabled, "message" into onNotify and
 * "data" into onError, each only when the key exists. A type error on any key stops the copying,
 * but the partly filled object is still returned.
 */
package com.obvolio.radar.tv.service.room.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.relation.model.RelationInfo;

import org.json.JSONObject;

public class CommonResponseParser {
    public static RelationInfo parse(String res) {
        if (TextUtils.isEmpty(res)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(res);
            return parse(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static RelationInfo parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        RelationInfo info = new RelationInfo();
        try {
            if (object.has("state")) {
                info.setEnabled(object.getBoolean("state"));
            }
            if (object.has("message")) {
                info.onNotify(object.getString("message"));
            }
            if (object.has("data")) {
                info.onError(object.getString("data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
