/*
 * Copies the four statistics fields of an end-of-stream data object into an EndPushStreamInfo,
 * returning null only for a null object.
 */
package com.obvolio.radar.tv.service.parser3;

import com.obvolio.radar.tv.service.stream.model.EndPushStreamInfo;

import org.json.JSONObject;

public class EndPushStreamInfoParser {

	public static EndPushStreamInfo parseEndPushStreamInfo(JSONObject jsonObject){
		if(jsonObject == null)
			return null;
		EndPushStreamInfo endPushStreamInfo = new EndPushStreamInfo();
		// getString throws on a missing key; the exception is caught, so fields read before it
		// keep their values and the rest stay unset.
		try {
			endPushStreamInfo.setViews(jsonObject.getString("views"));
			endPushStreamInfo.setCoins(jsonObject.getString("coins"));
			endPushStreamInfo.setLike(jsonObject.getString("like"));
			endPushStreamInfo.setStream_time(jsonObject.getString("stream_time"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return endPushStreamInfo;
	}
	
}
