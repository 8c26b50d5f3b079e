/*
 * Declares how a caller starts a push stream with room and user details, ends it, and queries a
 * room's online information, with each outcome reported later through the listener it passes in.
 */
package com.obvolio.radar.tv.service.manager2;

import com.obvolio.radar.tv.service.base.Destroyable;
import com.obvolio.radar.tv.service.push.listener.EndPushStreamListener;
import com.obvolio.radar.tv.service.push.listener.RoomOnlineListener;
import com.obvolio.radar.tv.service.push.listener.StartPushStreamListener;

/** 推流管理器 */
public interface PushStreamManager extends Destroyable {

    /**
     * Returns whether the end request was issued; the outcome arrives later through the callback.
     */
    boolean endPushStream(EndPushStreamListener callback);

    /** 开始推流 */
    boolean startPushStream(
            StartPushStreamListener callback,
            String liveId,
            String ri,
            String title,
            String slower,
            String userId,
            String level,
            String channel);

    /** 获取房间在线信息 */
    void getRoomOnline(String liveId, int type, RoomOnlineListener callback);
}
