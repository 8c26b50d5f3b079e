/*
 * Parses the end-push-stream response from text or from an already parsed JSON object into an
 * EndPushStreamResult; the text form delegates to the object form.
 */
package com.obvolio.radar.tv.service.parser3;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.model.EndPushStreamResult;

import org.json.JSONObject;

public class EndPushStreamResultParser {

	public static EndPushStreamResult parseEndPushStreamResult(String result){
		// Null or empty text, and text that is not a JSON object, both give null rather than a
		// result.
		if(TextUtils.isEmpty(result))
			return null;
		else{
			try {
				JSONObject jsonObject = new JSONObject(result);
				return parseEndPushStreamResult(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

    public static EndPushStreamResult parseEndPushStreamResult(JSONObject jsonObject){
		if (jsonObject == null)
			return null;
		EndPushStreamResult fileUploadResult = new EndPushStreamResult();
		// The strict getters throw on a missing or mistyped key, yet the partly filled result is
		// still returned; for example, a missing message leaves code and state set and skips the
		// data.
		try {
			fileUploadResult.setCode(jsonObject.getInt("code"));
			fileUploadResult.setState(jsonObject.getBoolean("state"));
			fileUploadResult.setMessage(jsonObject.getString("message"));
			
			// Only code 200 with state true reads data, so code 500 leaves the statistics null.
			if(fileUploadResult.getCode() == 200 && fileUploadResult.isState()){
				JSONObject data = jsonObject.getJSONObject("data");
				if(data != null)
					fileUploadResult.setEndPushStreamInfo(EndPushStreamInfoParser.parseEndPushStreamInfo(data));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileUploadResult;
	}
}
