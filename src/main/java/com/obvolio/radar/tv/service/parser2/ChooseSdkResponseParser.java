/*
 * Turns a JSON response text or object into a ChooseSDKResponseInfo holding state, code, message
 * and the "data" object written back out as text. The String overload returns null for empty text
 * or text that fails to parse. The JSONObject overload returns null only for a null object.
 */
package com.obvolio.radar.tv.service.parser2;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.bean.ChooseSDKResponseInfo;

import org.json.JSONObject;

public class ChooseSdkResponseParser {

	public static ChooseSDKResponseInfo parse(String json) {
		if(TextUtils.isEmpty(json)){
			return null;
		}

		ChooseSDKResponseInfo sdkResponseInfo = null;

		try {
			JSONObject responseObj = new JSONObject(json);
			sdkResponseInfo = parse(responseObj);
		}catch(Exception e){
			e.printStackTrace();
		}

		return sdkResponseInfo;
	}

	public static ChooseSDKResponseInfo parse(JSONObject responseObj) {
		if(responseObj == null){
			return null;
		}

		ChooseSDKResponseInfo SDKResponseInfo = new ChooseSDKResponseInfo();

		try {
			boolean state = responseObj.optBoolean("state");
			int code = responseObj.optInt("code");
			String message = responseObj.optString("message");

			SDKResponseInfo.setState(state);
			SDKResponseInfo.setCode(code);
			SDKResponseInfo.setMessage(message);

			// If "data" is missing or is not an object, optJSONObject yields null and toString
			// throws. The catch below then leaves setData uncalled, while state, code and message
			// are already set.
			String data = responseObj.optJSONObject("data").toString();
			SDKResponseInfo.setData(data);

		}catch(Exception e){
			e.printStackTrace();
		}

		return SDKResponseInfo;
	}




}
