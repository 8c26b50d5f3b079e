/*
 * Reads the required state and code of a password email response into a SendPwdEmailInfo. Empty or
 * unparseable text and a null object give null.
 */
package com.obvolio.radar.tv.service.parser2;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.bean.SendPwdEmailInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPwdEmailParser {

	public static SendPwdEmailInfo parse(String json) {

		if(TextUtils.isEmpty(json)){
			return null;
		}

		SendPwdEmailInfo sendPwdInfo = null;

		try {
			JSONObject responseObj = new JSONObject(json);
			sendPwdInfo = parse(responseObj);
		}catch(JSONException e){
			e.printStackTrace();
		}

		return sendPwdInfo;
	}

	public static SendPwdEmailInfo parse(JSONObject responseObj) {

		if(responseObj == null){
			return null;
		}
		SendPwdEmailInfo sendPwdInfo = new SendPwdEmailInfo();

		try {

			// state is read before code. A missing state therefore also leaves code unset, while a
			// missing code still keeps the state already stored.
			boolean  state = responseObj.getBoolean("state");
			sendPwdInfo.setState(state);

			int  code = responseObj.getInt("code");
			sendPwdInfo.setCode(code);

		}catch(JSONException e){
			e.printStackTrace();
		}

		return sendPwdInfo;
	}

}
