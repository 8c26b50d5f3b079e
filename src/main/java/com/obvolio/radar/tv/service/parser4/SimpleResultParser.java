/*
 * Parses a code/state/data response into StateFlagsData, marking it active only when the call
 * succeeded and data equals 1.
 */
package com.obvolio.radar.tv.service.parser4;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.userinfo.data.StateFlagsData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * simple result parser
 */
public class SimpleResultParser {

    /**
     * parse simple result
     * json.code: int      code
     * json.state: bool    state
     * json.data: int      data -- 1=active, 0=not-active
     */
    public static StateFlagsData parseResult(String input) {
        // Empty or null input returns null without parsing.
        if (TextUtils.isEmpty(input))
            return null;
        try {
            JSONObject json = new JSONObject(input);
            return parseResultObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * parse simple result
     */
    public static StateFlagsData parseResultObject(JSONObject json) {
        if (json == null)
            return null;

        StateFlagsData data = new StateFlagsData();
        try {
            int code = json.getInt("code");
            boolean state = json.getBoolean("state");
            data.setCode(code);
            data.setState(state);
            // Failed results return here with active untouched. For example, state true and code
            // 200 with data 1 sets active to true, while code 500 never reads data.
            if (!data.getState() || data.getCode() != 200) {
                return data;
            }

            // This is a strict getter: a missing or non-numeric data value is printed, and the
            // object is returned with code and state already set.
            int status = json.getInt("data");
            data.setActive(status == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
