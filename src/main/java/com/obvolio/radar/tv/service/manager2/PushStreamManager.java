package com.obvolio.radar.tv.service.manager2;

import com.obvolio.radar.tv.service.base.Destroyable;
import com.obvolio.radar.tv.service.push.callback.EndPushStreamCallback;
import com.obvolio.radar.tv.service.push.callback.RoomOnlineCallback;
import com.obvolio.radar.tv.service.push.callback.StartPushStreamCallback;

/** 推流管理器 */
public interface PushStreamManager extends Destroyable {

    /**
     * Results arrive later through the callback. The return value only says whether the request
     * was sent.
     */
    boolean endPushStream(EndPushStreamCallback callback);

    /** 开始推流 */
    boolean startPushStream(
            StartPushStreamCallback callback,
            String liveId,
            String ri,
            String title,
            String slower,
            String userId,
            String level,
            String channel);

    /** 获取房间在线信息 */
    void getRoomOnline(String liveId, int type, RoomOnlineCallback callback);
}
