/*
 * Reads the coin and buck counts from a balance response into a StarCoinPealBean and logs either
 * success or the parse error under logTag.
 */
package com.obvolio.radar.tv.service.parser2;

import com.obvolio.radar.tv.service.bean.StarCoinPealBean;
import com.obvolio.radar.tv.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinBalanceParser {

	public final static String logTag = "com.obvolio.radar.tv.service.j.q";

	public static StarCoinPealBean parse(String json) {
		StarCoinPealBean starCoinPealBean = null;

		try {
			JSONObject object = new JSONObject(json);
			// A false state returns null, and a missing state key also ends in null through the
			// JSONException path. If state is true but "data" is missing, the bean already exists,
			// so it is returned with neither count set. Inside data, coin and buck default to 0.
			boolean state = object.getBoolean("state");
			if (state) {

				starCoinPealBean = new StarCoinPealBean();

				JSONObject data = object.getJSONObject("data");
				int star_coin = data.optInt("coin");
				int peal = data.optInt("buck");

				starCoinPealBean.setStarCoin(star_coin);
				starCoinPealBean.setPeal(peal);
				LogUtil.log("debug_log"
						, logTag + " 星币  数据解析成功");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.log("debug_log"
					, logTag + "-->" + e.toString());
		}

		return starCoinPealBean;
	}
}
