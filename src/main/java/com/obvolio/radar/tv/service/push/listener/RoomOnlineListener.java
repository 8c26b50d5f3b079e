/*
 * Receives the outcome of a room-online query: a CodeResponseDataInfo on success, or an exception
 * with message text.
 */
package com.obvolio.radar.tv.service.push.listener;

import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;

public interface RoomOnlineListener {
    
    void onSuccess(CodeResponseDataInfo entity);

    void onError(Exception e, String message);
}
