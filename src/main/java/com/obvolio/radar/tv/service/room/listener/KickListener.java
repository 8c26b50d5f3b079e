/*
 * Adds nothing to ApiListener; RoomManager uses it for userInfoUpdateListener.
 */
package com.obvolio.radar.tv.service.room.listener;

public interface KickListener extends ApiListener {
}
