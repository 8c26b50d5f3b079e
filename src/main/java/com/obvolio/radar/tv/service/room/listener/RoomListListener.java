package com.obvolio.radar.tv.service.room.listener;

/**
 * Same methods as ApiListener. RoomManager's rechargeRecordsListener has this type.
 */
public interface RoomListListener extends ApiListener {
}
