/*
 * Parses a single streamer response into a FeaturedItemInfo built from its "data" object. Unlike
 * FeaturedItemParser, most fields here use strict getters. A missing code, state or data, or any
 * required key inside data, raises a JSONException, and the method then returns null instead of a
 * partly filled bean. Numeric ids from the response are stored as strings.
 */
package com.obvolio.radar.tv.service.parser2;

import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedItemResponseParser {

	public static FeaturedItemInfo parse(String json) {
		FeaturedItemInfo streamerResponse = null;
			
		try {
			
			JSONObject	streamerObj = new JSONObject(json);
			
			// required field, throws if missing
			streamerObj.getInt("code");
			
			// state must be present and boolean-like; getBoolean also accepts the strings "true"
			// and "false".
			boolean state = streamerObj.getBoolean("state");
			
			JSONObject data = streamerObj.getJSONObject("data");
			if(data != null){
				   
					// These keys are required. getInt also accepts numeric strings, so "id":"17"
					// reads as 17.
					int id = data.getInt("id");
					int imRoomid = data.getInt("imRoomid");
					String imRoomAdmin = data.getString("imRoomAdmin");
					int uid = data.getInt("uid");
					String uname = data.getString("uname");						
					int sex = data.getInt("sex");
					// picture is optional and defaults to an empty string when the key is absent.
					String picture = "";
					if(data.has("picture")) {
					    picture = data.getString("picture");
					}
					String country = data.getString("country");
					String state2 = data.getString("state");
					
					String city = data.getString("city");
					int live_status = data.getInt("live_status");
					String push_url = data.getString("push_url");
					String pull_url = data.getString("pull_url");
					int status = data.getInt("status");
					int fans = data.getInt("fans");
					String userimg = data.getString("userimg");
					String signature = data.getString("signature");
					int online_num = data.getInt("online_num");
					int level = data.getInt("level");
					// is_real and broadcast, and sdk and channelName below, are optional and
					// default to 0 or empty.
					int is_real = data.optInt("is_real");

					String broadcast = data.optString("broadcast");

					FeaturedItemInfo featuredItemInfo = new FeaturedItemInfo();

					featuredItemInfo.setUserimg(userimg);
					
					featuredItemInfo.setCity(city);
					
					featuredItemInfo.setCountry(country);
					
					featuredItemInfo.setState(state2);
					
					featuredItemInfo.setFans(fans);
					// Appending an empty string converts the int back to text, so id 17 is stored
					// as "17".
					featuredItemInfo.setId(id + "");
					
					featuredItemInfo.setImRoomid(imRoomid + "");
					
					featuredItemInfo.setLevel(level);
					
					featuredItemInfo.setUname(uname);
					
					featuredItemInfo.setStatus(status + "");
					
					featuredItemInfo.setSignature(signature);
					
					featuredItemInfo.setSex(sex);
					
					featuredItemInfo.setPush_url(push_url);
					
					featuredItemInfo.setPull_url(pull_url);
					
					// The bean holds data's "state" string as the region, not the top-level
					// boolean.
					featuredItemInfo.setState(state2);
					
					featuredItemInfo.setPicture(picture);
					
					featuredItemInfo.setImRoomAdmin(imRoomAdmin);
					
					featuredItemInfo.setUid(uid + "");
					
					featuredItemInfo.setLive_status(live_status);
					
					featuredItemInfo.setOnline_num(online_num);
					
					featuredItemInfo.setIs_real(is_real);

					int sdk = data.optInt("sdk");
					int channelName = data.optInt("channelName");

					featuredItemInfo.setSdk(sdk);

					featuredItemInfo.setChannelName(channelName);
					
					featuredItemInfo.setBroadcast(broadcast);

					// The result is assigned only after every required read has succeeded, so
					// callers get either a complete bean or null.
					streamerResponse = featuredItemInfo;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return streamerResponse;
	}

}
