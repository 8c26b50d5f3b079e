/*
 * Turns a JSON string or object into a CheckEmailInfo, returning null for an empty string,
 * malformed JSON or a null object.
 */
package com.obvolio.radar.tv.service.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.login.data.CheckEmailInfo;

import org.json.JSONObject;

public class CheckEmailParser
{
	public static CheckEmailInfo parse(String jsonStr)
	{
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(jsonStr);
			return parse(obj);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static CheckEmailInfo parse(JSONObject obj)
	{
		if (null == obj) {
			return null;
		}
		CheckEmailInfo info = new CheckEmailInfo();
		// getBoolean, getInt and getString throw on a missing key, so a body without code keeps
		// the parsed state and leaves code and login_id at their defaults.
		try {
			info.setState(obj.getBoolean("state"));
			info.setCode(obj.getInt("code"));
			info.setLogin_id(obj.getString("login_id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
}
