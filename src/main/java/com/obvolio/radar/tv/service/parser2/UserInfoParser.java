/*
 * Builds a UserSummary from a user object and derives the user's thumbnail URL from the uid and a
 * hash key. Parse errors are printed and reported to Crashlytics.
 */
package com.obvolio.radar.tv.service.parser2;

import com.crashlytics.android.Crashlytics;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.api.network.HashUtil;
import com.obvolio.radar.tv.service.bean.UserSummary;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser {

	public static UserSummary parse(JSONObject jsonObject) {

		// jsonObject must not be null, since only JSONException is caught.
		UserSummary unfollowResult = new UserSummary();

		try{
			unfollowResult.setUid(jsonObject.getString("uid"));
			unfollowResult.setName(jsonObject.getString("name"));
			unfollowResult.setSex(jsonObject.getString("sex"));
			unfollowResult.setSignature(jsonObject.getString("signature"));
			unfollowResult.setForceFollow(jsonObject.getInt("force"));
			unfollowResult.setLevel(jsonObject.getInt("level"));
			unfollowResult.setStreamerLevel(jsonObject.getInt("streamer_level"));
			unfollowResult.setIsReal(jsonObject.optInt("is_real"));


			// The image URL is set only after all required reads succeed. For uid "42", the key is
			// HashUtil.hash("42image"), and the URL is baseUrl followed by
			// "?isthumb=true&ct=image&uid=42&key=" and that key.
			String key = HashUtil.hash(unfollowResult.getUid()+"image");
			unfollowResult.setImage(new StringBuilder(NetworkManager.baseUrl).append("?isthumb=true&ct=image&uid=").append(unfollowResult.getUid())
					.append("&key=").append(key).toString());
		}catch (JSONException e){
			e.printStackTrace();
			Crashlytics.logException(e);
		}

		return  unfollowResult;
	}
}
