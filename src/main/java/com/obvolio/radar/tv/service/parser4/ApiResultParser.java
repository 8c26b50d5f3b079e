/*
 * Parses the common reply envelope of code, state and message into a UserInfoData. Only when state
 * is true and code is 200 does it parse the data string into a user profile through
 * UserInfoParser. The String overload returns null for empty or malformed JSON, and otherwise
 * delegates to the JSONObject overload.
 */
package com.obvolio.radar.tv.service.parser4;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResultParser {
	/**
	 * 接口统一数据解析
	 */
	public static UserInfoData parseResult(final String result){
		if(TextUtils.isEmpty(result)) return null;
		UserInfoData data = null;
		try {
			final JSONObject object = new JSONObject(result);
			data = parseResult(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 接口统一数据解析
	 */
	public static UserInfoData parseResult(final JSONObject obj){
		if(obj==null) return null;
		UserInfoData data = new UserInfoData();
		try {
			// getInt, getBoolean and getString throw when a key is missing. The catch then returns
			// the object with only the fields set so far, for example code alone when state is
			// absent.
			final int code = obj.getInt("code");
			data.setCode(code);
			final boolean state = obj.getBoolean("state");
			data.setState(state);
			final String message = obj.getString("message");
			data.setReserved(message);
			if(data.getState() && data.getCode()==200){
				final String strData = obj.getString("data");
				data.setUserInfo(UserInfoParser.parseUserInfo(strData));
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
