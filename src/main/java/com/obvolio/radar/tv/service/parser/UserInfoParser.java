/*
 * Turns a user JSON string or object into a ShareContent, returning null for an empty string,
 * invalid JSON or a null object.
 */
package com.obvolio.radar.tv.service.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.login.data.ShareContent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser {
	public static ShareContent parse(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(jsonStr);
			return parse(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ShareContent parse(JSONObject dataObj) {
		if (null == dataObj) {
			return null;
		}
		ShareContent shareContent = new ShareContent();
		try {

			// The opt getters never throw on missing keys but fall back to 0, an empty string or
			// false, so a missing uid gives the title "0". The keys map uid to title, name to
			// imageUrl, email to text, token to linkUrl, user_img to shareUrl, doBind to flag and
			// login_gift to type.
			shareContent.setTitle(dataObj.optInt("uid") + "");
			shareContent.setImageUrl(dataObj.optString("name"));
			shareContent.setText(dataObj.optString("email"));
			shareContent.setLinkUrl(dataObj.optString("token"));
			shareContent.setShareUrl(dataObj.optString("user_img"));
			shareContent.setFlag(dataObj.optBoolean("doBind"));
			shareContent.setType(dataObj.optInt("login_gift"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return shareContent;
	}
}
