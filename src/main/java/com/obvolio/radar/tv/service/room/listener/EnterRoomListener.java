/*
 * ApiListener subtype with no extra methods, used by innerRankListener.
 */
package com.obvolio.radar.tv.service.room.listener;

public interface EnterRoomListener extends ApiListener {
}
