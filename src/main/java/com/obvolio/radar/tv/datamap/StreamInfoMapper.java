/*
 * Turns an end-of-push stream summary into a two-level map, with views, coins, stream_time and
 * like placed under a single "data" key.
 */
package com.obvolio.radar.tv.datamap;

import com.obvolio.radar.tv.service.stream.model.EndPushStreamInfo;

import java.util.HashMap;
import java.util.Map;

public class StreamInfoMapper {

    public static Map<String, Object> toMap(EndPushStreamInfo streamInfo) {
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("views", streamInfo.getViews());
        infoMap.put("coins", streamInfo.getCoins());
        infoMap.put("stream_time", streamInfo.getStream_time());
        infoMap.put("like", streamInfo.getLike());
        // Callers must look the counters up under "data", not at the top level.
        Map<String, Object> map = new HashMap<>();
        map.put("data", infoMap);
        return map;
    }
}
