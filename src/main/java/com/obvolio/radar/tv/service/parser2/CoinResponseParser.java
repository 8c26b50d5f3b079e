/*
 * Reads the "coin" and "buck" longs from a response object into a TimeStamp, storing coin as the
 * offset and buck as the time in milliseconds. Empty or unparseable text and a null object give
 * null.
 */
package com.obvolio.radar.tv.service.parser2;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.bean.TimeStamp;

import org.json.JSONObject;

public class CoinResponseParser {

	public static TimeStamp parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		TimeStamp responseData = null;

		try {
			JSONObject responseObj = new JSONObject(json);
			responseData = parse(responseObj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return responseData;
	}

	public static TimeStamp parse(JSONObject responseObj) {
		if (responseObj == null) {
			return null;
		}

		TimeStamp data = new TimeStamp();

		try {
			// Both keys are required. If coin is missing, the exception also skips the buck read,
			// and the TimeStamp comes back with neither setter called.
			long coin = responseObj.getLong("coin");
			data.setOffset(coin);

			long buck = responseObj.getLong("buck");
			data.setTimeMillis(buck);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}
}
