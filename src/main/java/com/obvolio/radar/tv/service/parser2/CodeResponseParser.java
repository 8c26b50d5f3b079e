/*
 * Builds a CodeResponseDataInfo from a JSON response, copying state, code, message and the raw
 * "data" text. When that text mentions the keys uid, user_img and email, it is also passed to the
 * UserInfoParser of the parser package, and the result is stored as register info. Empty or
 * unparseable text and a null object give null.
 */
package com.obvolio.radar.tv.service.parser2;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.parser.UserInfoParser;

import org.json.JSONObject;

public class CodeResponseParser {
	public static CodeResponseDataInfo parse(String json) {

		if(TextUtils.isEmpty(json)){
			return null;
		}

		CodeResponseDataInfo codeResponse = null;

		try {
			JSONObject responseObj = new JSONObject(json);
			codeResponse = parse(responseObj);
		}catch(Exception e){
			e.printStackTrace();
		}

		return codeResponse;
	}

	public static CodeResponseDataInfo parse(JSONObject responseObj) {

		if(responseObj == null){
			return null;
		}
		CodeResponseDataInfo response = new CodeResponseDataInfo();

		try {
			boolean  state = responseObj.optBoolean("state");
			int  code = responseObj.optInt("code");
			String data = responseObj.optString("data");
			String  message = responseObj.optString("message");

			response.setState(state);
			response.setCode(code);
			response.setData(data);
			response.setMessage(message);

			// 有些code response中data是userinfo
			String userInfo = responseObj.optString("data");
			// This is a plain substring test on the text, so all three key names must appear
			// somewhere in it. When "data" holds an object, optString renders it as its JSON text,
			// which is what lets the test see those keys.
			if(!TextUtils.isEmpty(userInfo) && userInfo.contains("uid")&&userInfo.contains("user_img")&&userInfo.contains("email")){

				response.setRegisterInfo(UserInfoParser.parse(userInfo));
			}

		}catch(Exception e){
			e.printStackTrace();
		}

		return response;
	}
}
