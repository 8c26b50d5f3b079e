/*
 * Adds nothing to ApiListener; implemented by RoomManager's followListsListener.
 */
package com.obvolio.radar.tv.service.room.listener;

public interface PollListener extends ApiListener {
}
