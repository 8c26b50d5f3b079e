/*
 * Turns an array of room manager records into SpecialUserBean objects, each with its flag set to
 * true.
 */
package com.obvolio.radar.tv.service.parser2;

import com.obvolio.radar.tv.service.bean.SpecialUserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomManagerListParser {

	public static List<SpecialUserBean> parse(JSONArray jsonArray) {
		// A null or empty array gives null, not an empty list, so callers must handle both cases.
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}

		List<SpecialUserBean> list = new ArrayList<SpecialUserBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// The try sits inside the loop, so a record missing any required string key is skipped
			// while the remaining records are still added.
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String roomId = jsonObject.getString("room_id");
				String target = jsonObject.getString("target");
				String operator = jsonObject.getString("operator");
				String optTime = jsonObject.getString("opt_time");
				String lvl = jsonObject.getString("lvl");
				String name = jsonObject.getString("name");
				String userimg = jsonObject.getString("userimg");
				// The sex key is stored as the bean's type, and is 0 when absent.
				int type = jsonObject.optInt("sex");

				SpecialUserBean specialUserBean = new SpecialUserBean(roomId,
						target, operator, optTime, lvl, name, userimg);
				specialUserBean.setType(type);
				specialUserBean.setFlag(true);
				list.add(specialUserBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

}
