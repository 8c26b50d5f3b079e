/*
 * Parses the report response JSON into a ReportResponseInfo. The string overload returns null for
 * empty or unparsable text. The object overload sets code, ret and state only for keys that exist.
 * A key with the wrong type ends the copying, and the partly filled object is returned with the
 * later fields left unset.
 */
package com.obvolio.radar.tv.service.room.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.bean.ReportResponseInfo;

import org.json.JSONObject;

public class ReportResponseParser {
    public static ReportResponseInfo parse(String res) {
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

    public static ReportResponseInfo parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        ReportResponseInfo info = new ReportResponseInfo();
        try {
            if (object.has("code")) {
                info.setCode(object.getInt("code"));
            }
            if (object.has("ret")) {
                info.setRet(object.getInt("ret"));
            }
            if (object.has("state")) {
                info.setState(object.getBoolean("state"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
