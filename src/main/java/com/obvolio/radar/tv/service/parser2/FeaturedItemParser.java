/*
 * Copies one featured room object into a FeaturedItemInfo. Every key is read with an opt accessor,
 * so a missing key does not abort the parse: absent strings become empty and absent numbers become
 * 0. A null object gives null.
 */
package com.obvolio.radar.tv.service.parser2;

import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;

import org.json.JSONObject;

public class FeaturedItemParser {

	public static FeaturedItemInfo parse(JSONObject object){
		if (object == null) {
			return null;
		}
  		FeaturedItemInfo feature = new FeaturedItemInfo();
		try {
			// id, imRoomid and uid are kept as strings. optString also turns a numeric JSON value
			// into its text, so 1024 becomes "1024".
			String id = object.optString("id");
			String imRoomid = object.optString("imRoomid");
			String uid = object.optString("uid");
			String uname = object.optString("uname");
			int sex = object.optInt("sex");
			String picture = object.optString("picture");
			String broadcast = object.optString("broadcast");
			String country = object.optString("country");
			String state = object.optString("state");
			String city = object.optString("city");
			// live_status and status come from separate keys and go to separate fields, one as an
			// int and the other as a string.
			int live_status = object.optInt("live_status");
			String liveType = object.optString("liveType");
			String pull_url = object.optString("pull_url");
			String push_url = object.optString("push_url");
			String status = object.optString("status");
			int fans = object.optInt("fans");
			String userimg = object.optString("userimg");
			String signature = object.optString("signature");
			int online_num = object.optInt("online_num");
			int level = object.optInt("level");
			String live_date = object.optString("live_date");
			String imRoomAdmin = object.optString("imRoomAdmin");
			int is_real = object.optInt("is_real");
			int streamer_level = object.optInt("streamer_level");
			// The giftTop key feeds the giftRank field.
			int giftRank = object.optInt("giftTop");

			// channelName is read as an int, so a non-numeric value becomes 0.
			int sdk = object.optInt("sdk");
			int channelName = object.optInt("channelName");

			feature.setId(id);
			feature.setImRoomid(imRoomid);
			feature.setUid(uid);
			feature.setUname(uname);
			feature.setSex(sex);
			feature.setPicture(picture);
			feature.setBroadcast(broadcast);
			feature.setCountry(country);
			feature.setState(state);
			feature.setCity(city);
			feature.setLive_status(live_status);
			feature.setLiveType(liveType);
			feature.setPull_url(pull_url);
			feature.setPush_url(push_url);
			feature.setStatus(status);
			feature.setFans(fans);
			feature.setUserimg(userimg);
			feature.setSignature(signature);
			feature.setOnline_num(online_num);
			feature.setLevel(level);
			feature.setLive_date(live_date);
			feature.setImRoomAdmin(imRoomAdmin);
			feature.setIs_real(is_real);
			feature.setStreamer_level(streamer_level);
			feature.setGiftRank(giftRank);
			feature.setSdk(sdk);
			feature.setChannelName(channelName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return feature;
	}
}
