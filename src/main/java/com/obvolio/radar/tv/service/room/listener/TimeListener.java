/*
 * Delivers a long time value, or an exception with message text.
 */
package com.obvolio.radar.tv.service.room.listener;

public interface TimeListener {

    void onTimeReceived(long serverStartPushTime);

    void onException(Exception e, String message);
}
