/*
 * Reports a StateFlagsData result, or an exception plus message on failure.
 */
package com.obvolio.radar.tv.service.room.listener;

import com.obvolio.radar.tv.service.userinfo.data.StateFlagsData;

public interface UserListener {
    void onUserResult(StateFlagsData message);

    void onException(Exception e, String message);
}
