/*
 * Parses a watch response, given as text or as a JSONObject, into a WatchResponseInfo. It reads
 * state, code and message itself and hands the nested "data" object to WatchDatainfoParser.
 */
package com.obvolio.radar.tv.service.parser2;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.bean.WatchResponseInfo;

import org.json.JSONObject;

public class WatchResponseParser {

    public static WatchResponseInfo parseText(String text){
        // Empty text and malformed JSON both return null, so a null result does not say which of
        // the two occurred.
        if(TextUtils.isEmpty(text))
            return null;

        try {
            JSONObject json = new JSONObject(text);
            return parse(json);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static WatchResponseInfo parse(JSONObject data){
        if(data==null)
            return null;

        WatchResponseInfo response = new WatchResponseInfo();
        try{
            response.setState(data.optBoolean("state"));
            response.setCode(data.optInt("code"));
            response.setMessage(data.optString("message"));

            // getJSONObject throws when "data" is absent or not an object. The catch then returns
            // the response with state, code and message set but no WatchDatainfo.
            JSONObject dataJson =  data.getJSONObject("data");
            if(dataJson!=null)
                response.setWatchDatainfo(WatchDatainfoParser.parse(dataJson));
        }catch(Exception e){
            e.printStackTrace();
        }

        return response;
    }
}
