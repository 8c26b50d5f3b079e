/*
 * Builds a StartPushStreamInfo from a start-stream data object: stream URLs, room values and
 * scores, an optional streamer level decoded with Gson, styled broadcast messages and a link-mic
 * flag. Fields are set in order, so a failure part-way keeps what was already set.
 */
package com.obvolio.radar.tv.service.parser3;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvolio.radar.tv.im.data.PlainMessageInfo;
import com.obvolio.radar.tv.im.parser.StyledTextParser;
import com.obvolio.radar.tv.service.stream.model.StartPushStreamInfo;
import com.obvolio.radar.tv.service.stream.model.StreamerLevelBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartPushStreamInfoParser {

	public static StartPushStreamInfo parseStartPushStreamInfo(JSONObject jsonObject){
		if(jsonObject == null)
			return null;
		StartPushStreamInfo startPushStreamInfo = new StartPushStreamInfo();
		try {
			// The opt getters do not throw: a missing key gives an empty string or zero, so a
			// malformed streamer level or broadcast entry is what can abort the block.
			startPushStreamInfo.setPullUrl(jsonObject.optString("pullUrl"));
			startPushStreamInfo.setPushUrl(jsonObject.optString("pushUrl"));
			startPushStreamInfo.setRid(jsonObject.optString("rid"));
			startPushStreamInfo.setBuck(jsonObject.optInt("buck"));
			startPushStreamInfo.setActive_score(jsonObject.optLong("active_score"));
            // optString returns a nested object as its JSON text, which Gson maps onto
            // StreamerLevelBean; an absent key gives empty text and no bean.
            String streamer_level = jsonObject.optString("streamer_level");
            startPushStreamInfo.setChannelName(jsonObject.optInt("channelName"));
            if (!TextUtils.isEmpty(streamer_level))
                startPushStreamInfo.setStreamerLevelBean(new Gson().fromJson(streamer_level.toString(), StreamerLevelBean.class));

			JSONArray broadcast = jsonObject.optJSONArray("broadcast");
			// An absent or empty array leaves the broadcast list unset rather than empty.
			if(broadcast != null && broadcast.length() > 0){
				ArrayList<PlainMessageInfo> messageInfos = new ArrayList<PlainMessageInfo>();
				for(int i=0 ; i<broadcast.length() ; i++)
					messageInfos.add(StyledTextParser.parseStyledText(broadcast.getJSONObject(i)));
				startPushStreamInfo.setBroadcastMessageInfos(messageInfos);
			}

            JSONArray nowLink = jsonObject.optJSONArray("nowLink");
            // Set only for a non-empty nowLink array; its entries are not read.
            if (nowLink != null && nowLink.length() > 0)
                startPushStreamInfo.setLinkMic(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return startPushStreamInfo;
	}

}
