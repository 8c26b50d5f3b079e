/*
 * Reads the imRoomid and rid strings from a response object into a GetIMRoomInfo. Empty or
 * unparseable text gives null.
 */
package com.obvolio.radar.tv.service.parser2;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.bean.GetIMRoomInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ImRoomInfoParser {

	public static GetIMRoomInfo parse(String json){
		if(TextUtils.isEmpty(json)){
			return null;
		}

		GetIMRoomInfo  imRoomInfo  = null ;
		try {
			JSONObject responsObj = new JSONObject(json);
			imRoomInfo = parse(responsObj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return  imRoomInfo;
	}
	/**
	 * Unlike the String overload, this one has no null check, so callers must pass a non-null
	 * object.
	 */
	public static GetIMRoomInfo parse (JSONObject data){
		GetIMRoomInfo  imRoomInfo  = new GetIMRoomInfo();

		try {
			// imRoomid is read first. If it is missing, rid is never read and the bean is returned
			// with neither field set.
			String roomId = data.getString("imRoomid");
			imRoomInfo.setIMRoomId(roomId);
			String rid = data.getString("rid");
			imRoomInfo.setRid(rid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imRoomInfo;
	}

}
