/*
 * Parses a room status object into a ContributionSummary. It fills several counters under the
 * names of the bean's setters, decodes the contribution list one element at a time with Gson, and
 * reads linked user ids plus like and total counts. Empty or unparseable text and a null object
 * give null.
 */
package com.obvolio.radar.tv.service.parser2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.bean.ContributionSummary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomStatusParser {

	public static ContributionSummary parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		ContributionSummary roomList = null;

		try {
			JSONObject responseObj = new JSONObject(json);
			roomList = parse(responseObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return roomList;
	}

	public static ContributionSummary parse(JSONObject data) {
		if (data == null) {
			return null;
		}

		ContributionSummary roomInfos = new ContributionSummary();
		try {

			int takttime = data.optInt("takttime");
			int online = data.optInt("online");
			int open = data.optInt("open");
			int watch = data.optInt("watch");
			int type = data.optInt("type");
			// The keys go to differently named fields: takttime to rank, online to dayCount, watch
			// to maxSize, open to weekCount and type to hint.
			roomInfos.setRank(takttime);
			roomInfos.setDayCount(online);
			roomInfos.setMaxSize(watch);
			roomInfos.setWeekCount(open);
			roomInfos.setHint(type);
			// contribution is required. If it is missing, the catch skips linkuid, nowLike and
			// nowTotal, leaving only the five counters set.
			JSONArray jsonArray = data.getJSONArray("contribution");

			if (jsonArray != null && jsonArray.length() > 0) {

				Gson gson = new Gson();
				ArrayList<ContributionBean> gift = new ArrayList<ContributionBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is turned back into JSON text and decoded by Gson into a
					// ContributionBean. An empty array leaves the contributions unset.
					String item = jsonArray.getString(i);
					ContributionBean product = gson.fromJson(item,
							ContributionBean.class);
					gift.add(product);

				}

				roomInfos.setContributions(gift);

			}

			JSONArray ids = data.optJSONArray("linkuid");
			if (ids != null) {
				ArrayList<Integer> uids = new ArrayList<>();
				for (int i = 0; i < ids.length(); i++) {
					// optInt yields 0 for an entry that is not a number, so ["7","x"] becomes [7,
					// 0].
					uids.add(ids.optInt(i));
				}
				roomInfos.setIds(uids);
			}

			// nowLike feeds totalCount and nowTotal feeds unread.
			int totalCount = data.optInt("nowLike");
			int unread = data.optInt("nowTotal");
			roomInfos.setTotalCount(totalCount);
			roomInfos.setUnread(unread);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return roomInfos;
	}

}
