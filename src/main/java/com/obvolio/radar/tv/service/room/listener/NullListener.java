/*
 * Empty concrete class that RoomManager subclasses anonymously for deviceTokenListener.
 */
package com.obvolio.radar.tv.service.room.listener;

public class NullListener {
}
