/*
 * Maps one event object onto a BroadcastMessageInfo, storing each JSON key in whatever bean field
 * its setter names. For example, id goes to type, width to score and redirect_url to nickName. A
 * null object gives null.
 */
package com.obvolio.radar.tv.service.parser2;

import com.obvolio.radar.tv.service.bean.BroadcastMessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class EventItemParser {

	public static BroadcastMessageInfo parse(JSONObject object){

		if(object == null){
			return null;
		}

		BroadcastMessageInfo broadcastMessageInfo = new BroadcastMessageInfo();

		try {
			int id = object.optInt("id");
			int evenid = object.optInt("evenid");
			broadcastMessageInfo.setType(id);
			broadcastMessageInfo.setPriority(evenid);
			// title is the only required key. If it is missing, the JSONException is caught after
			// type and priority are set, and the bean is returned without tag or any later field.
			// Absent numeric keys read as 0 and absent strings as empty.
			String title = object.getString("title");
			int type = object.optInt("type");
			int uid = object.optInt("uid");
			int top = object.optInt("width");
			int countDown = object.optInt("height");
			int countDownType = object.optInt("share");
			String image_url = object.optString("image_url");
			String redirect_url = object.optString("redirect_url");
			broadcastMessageInfo.setTag(title);
			broadcastMessageInfo.setCount(type);
			broadcastMessageInfo.setLevel(uid);
			broadcastMessageInfo.setScore(top);
			broadcastMessageInfo.setFlags(countDown);
			broadcastMessageInfo.setRank(countDownType);
			broadcastMessageInfo.setContent(image_url);
			broadcastMessageInfo.setNickName(redirect_url);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return broadcastMessageInfo;
	}
}
