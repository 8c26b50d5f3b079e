/*
 * Turns an update-check response into CheckUpdateData. It stores code, state and message (as
 * reserved), plus version, url and force from the optional data object.
 */
package com.obvolio.radar.tv.service.parser4;

import com.obvolio.radar.tv.service.userinfo.data.CheckUpdateData;

import org.json.JSONObject;

public class UpdateInfoParser {
	public static CheckUpdateData parseUpdateInfo(String resultString) {
		try {
			JSONObject json = new JSONObject(resultString);
		
			CheckUpdateData parseUpdateInfo = new CheckUpdateData();
			// 解析
			int code = json.optInt("code");
			boolean state = json.optBoolean("state");
			String message = json.optString("message");
			parseUpdateInfo.setCode(code);
			parseUpdateInfo.setState(state);
			parseUpdateInfo.setReserved(message);
			// Without a data object, version, url and force stay unset. Null is returned only when
			// parsing throws, such as for input that is not valid JSON.
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				String version = data.optString("version");
				String url = data.optString("url");
				boolean force = data.optBoolean("force");
				parseUpdateInfo.setVersion(version);
				parseUpdateInfo.setUrl(url);
				parseUpdateInfo.setForce(force);
			}
			return parseUpdateInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
