/*
 * ApiListener subtype with no additions, implemented by RoomManager's updateCheckListener.
 */
package com.obvolio.radar.tv.service.room.listener;

public interface CountListener extends ApiListener{
}
