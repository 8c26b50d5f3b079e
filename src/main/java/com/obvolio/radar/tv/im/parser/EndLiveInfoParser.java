/*
 * Extracts end-of-live statistics from an IM message's remote extension. It returns null unless
 * the map holds an Integer "imMessageType" of 3 and a Map under "endLiveInfo".
 */
package com.obvolio.radar.tv.im.parser;

import android.util.Log;

import com.obvolio.radar.tv.service.stream.model.StreamRoomInfo;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public class EndLiveInfoParser {
    public static StreamRoomInfo parseEndLive(IMMessage message) {
        Map<String, Object> map = message.getRemoteExtension();
        if (map == null || map.size() <= 0) {
            return null;
        }
        Object type = map.get("imMessageType");
        if (type == null)
            return null;
        if (!(type instanceof Integer))
            return null;

        if ((Integer) type != 3)
            return null;

        Object info = map.get("endLiveInfo");
        if (info == null || !(info instanceof Map))
            return null;

        try {
            Map<String, Object> msg = (Map<String, Object>) info;
            // The statistics sit under endLiveInfo.data, and views, like, stream_time and coins
            // are copied into the room-info setters below. A missing data map or a non-String
            // value throws here, and the method then returns null, while a missing key only stores
            // null.
            Map<String, Object> data = (Map<String, Object>) msg.get("data");

            StreamRoomInfo roomInfo = new StreamRoomInfo();
            roomInfo.setRoomName((String) data.get("views"));

            roomInfo.setUrl((String) data.get("like"));
            roomInfo.setCategory((String) data.get("stream_time"));
            roomInfo.setRegion((String) data.get("coins"));

            Log.d("debug_log", "parse: " + roomInfo.getRoomName());
            Log.d("debug_log", "parse: " + roomInfo.getUrl());
            Log.d("debug_log", "parse: " + roomInfo.getCategory());
            Log.d("debug_log", "parse: " + roomInfo.getRegion());
            return roomInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
