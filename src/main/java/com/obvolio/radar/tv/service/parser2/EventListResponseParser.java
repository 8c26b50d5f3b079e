/*
 * Parses an event list response into a BroadcastResult. It maps state, code and message onto
 * hasMore, pageSize and cursor, and turns each object in the "data" array into a
 * BroadcastMessageInfo through EventItemParser. Empty or unparseable text and a null object give
 * null.
 */
package com.obvolio.radar.tv.service.parser2;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.bean.BroadcastMessageInfo;
import com.obvolio.radar.tv.service.bean.BroadcastResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventListResponseParser {

	public static BroadcastResult parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		BroadcastResult broadcastResult = null;

		try {
			JSONObject responseObj = new JSONObject(json);
			broadcastResult = parse(responseObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return broadcastResult;
	}

	public static BroadcastResult parse(JSONObject responseObj) {
		if (responseObj == null) {
			return null;
		}

		BroadcastResult broadcastResult = new BroadcastResult();

		try {
			boolean state = responseObj.optBoolean("state");
			int code = responseObj.optInt("code");
			String cursor = responseObj.optString("message");

			broadcastResult.setHasMore(state);
			broadcastResult.setPageSize(code);
			broadcastResult.setCursor(cursor);

			// A missing or empty data array still produces an empty messages list, not null.
			JSONArray jsonArray = responseObj.optJSONArray("data");
			ArrayList<BroadcastMessageInfo> messages = new ArrayList<BroadcastMessageInfo>();
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i= 0; i < jsonArray.length(); i++) {
					// getJSONObject throws if an element is not an object. The outer catch then
					// abandons the loop, so setMessages is never called and the result keeps only
					// hasMore, pageSize and cursor.
					JSONObject data = jsonArray.getJSONObject(i);
					BroadcastMessageInfo message = null;
					if (data != null) {
						message = EventItemParser.parse(data);
						messages.add(message);
					}
				}
			}
			broadcastResult.setMessages(messages);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return broadcastResult;
	}

}
