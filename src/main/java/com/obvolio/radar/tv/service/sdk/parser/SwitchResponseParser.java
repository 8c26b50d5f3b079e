/*
 * Turns a switch response, given as text or as a JSONObject, into GetSwitchResponseData; the text
 * overload parses the text and then delegates to the object overload.
 */
package com.obvolio.radar.tv.service.sdk.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.guest.data.GetSwitchResponseData;

import org.json.JSONObject;

public class SwitchResponseParser {
    public static GetSwitchResponseData parse(String value) {

        // Null or empty text, and text that is not a JSON object, give null instead of an object.
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        GetSwitchResponseData info = null;
        try {
            JSONObject root = new JSONObject(value);
            info = parse(root);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    public static GetSwitchResponseData parse(JSONObject root) {

        if (root == null) {
            return null;
        }

        GetSwitchResponseData info = new GetSwitchResponseData();

        try {
            // The opt getters return defaults instead of throwing for missing keys: false, 0 and
            // an empty string.
            info.setState(root.optBoolean("state"));
            info.setCode(root.optInt("code"));
            info.setMessage(root.optString("message"));
            final JSONObject object = root.optJSONObject("data");
            // Without a data object, the switch and data fields stay unset.
            if(object != null){
                info.setsSwitch(object.optString("switchSdk"));
                info.setData(object.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }
}
