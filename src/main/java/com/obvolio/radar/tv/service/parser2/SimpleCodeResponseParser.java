/*
 * Wraps a response's numeric code in a Score. Empty or unparseable text and a null object give
 * null.
 */
package com.obvolio.radar.tv.service.parser2;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.bean.Score;

import org.json.JSONObject;

public class SimpleCodeResponseParser {

	public static Score parse(String json) {

		if(TextUtils.isEmpty(json)){
			return null;
		}

		Score score = null;

		try {
			JSONObject responseObj = new JSONObject(json);
			score = parse(responseObj);
		}catch(Exception e){
			e.printStackTrace();
		}

		return score;
	}

	public static Score parse(JSONObject responseObj) {

		if(responseObj == null){
			return null;
		}
		Score score = new Score();

		try {
			// The code becomes the score value, and is 0 when the key is absent or not numeric.
			int  code = responseObj.optInt("code");
			score.setScore(code);

		}catch(Exception e){
			e.printStackTrace();
		}

		return score;
	}

}
