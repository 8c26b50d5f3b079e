/*
 * ApiListener with no additions; RoomManager's userQueryListener implements it.
 */
package com.obvolio.radar.tv.service.room.listener;

public interface OnlineCountListener extends ApiListener {
}
