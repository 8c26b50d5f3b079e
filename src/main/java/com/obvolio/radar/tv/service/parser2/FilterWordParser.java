/*
 * Collects the sensitive-word lists from a filter-word object into a map keyed by list name,
 * dropping empty entries and logging how long the parse took.
 */
package com.obvolio.radar.tv.service.parser2;

import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterWordParser {

	/**
	 * data must not be null, because only JSONException is caught. A key appears in the map only
	 * when its array is present, so a missing "chat" array leaves sensitive_word_chat absent
	 * rather than mapped to an empty list.
	 */
	public static Map<String, List<String>> parseFilterWords(JSONObject data) {

		Map<String, List<String>> map = null;
		long startTimeMillis = System.currentTimeMillis();

		List<String> chatFilterWordList = new ArrayList<String>();
		List<String> defaultFilterWordList = new ArrayList<String>();
		map = new HashMap<String, List<String>>();

		try {
			JSONArray chatJsonArray = data.optJSONArray("chat");
			if (chatJsonArray != null) {
				for (int j = 0; j < chatJsonArray.length(); j++) {
					String string = chatJsonArray.getString(j);
					// Empty strings are dropped, so ["spam", ""] yields a one-element list.
					if (string != null && string.length() != 0) {
						chatFilterWordList.add(string);
					}
				}
				map.put("sensitive_word_chat", chatFilterWordList);
			}

			JSONArray defaultJsonArray = data.optJSONArray("default");
			if (defaultJsonArray != null) {
				for (int j = 0; j < defaultJsonArray.length(); j++) {
					String string = defaultJsonArray.getString(j);
					if (string != null && string.length() != 0) {
						defaultFilterWordList.add(string);
					}
				}
				map.put("sensitive_word_default", defaultFilterWordList);
			}

			long endTime = System.currentTimeMillis();
			// Elapsed wall-clock milliseconds, narrowed to int for the log line.
			int time = (int) (endTime - startTimeMillis);
			LogUtil.log("debug_log", "--> time =" + time);

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.log("debug_log",
					"-->FilterWordParser  E=" + e);
			// A JSONException from getString discards both lists and returns null, even if one
			// list was already complete.
			return null;
		}

		return map;
	}

}
