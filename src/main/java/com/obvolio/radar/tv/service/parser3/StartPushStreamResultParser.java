/*
 * Parses the start-push-stream response from text or from a JSON object into a
 * StartPushStreamResult, attaching the push details only for a successful response.
 */
package com.obvolio.radar.tv.service.parser3;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.model.StartPushStreamResult;

import org.json.JSONException;
import org.json.JSONObject;

public class StartPushStreamResultParser {
	
	public static StartPushStreamResult parseStartPushStreamResult(String jsonString){
		if(TextUtils.isEmpty(jsonString)){
			return null;
		}else{
			// Only JSONException from malformed text is caught here; the object overload catches
			// its own failures.
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				return parseStartPushStreamResult(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public static StartPushStreamResult parseStartPushStreamResult(JSONObject jsonObject){
		if(jsonObject == null)
			return null;
		StartPushStreamResult startPushStreamResult = new StartPushStreamResult();
		try {
			// A missing code or state defaults to 0 or false, which skips the data parse.
			startPushStreamResult.setCode(jsonObject.optInt("code"));
			startPushStreamResult.setState(jsonObject.optBoolean("state"));
			startPushStreamResult.setMessage(jsonObject.optString("message"));
			if(startPushStreamResult.isState() && startPushStreamResult.getCode() == 200){
				// Unlike the other keys, data is required: getJSONObject throws when it is absent,
				// the catch swallows the exception, and the result is returned without details.
				startPushStreamResult.setStartPushStreamInfo(StartPushStreamInfoParser.parseStartPushStreamInfo(jsonObject.getJSONObject("data")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return startPushStreamResult;
	}

}
