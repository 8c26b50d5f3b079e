package com.obvolio.radar.tv.mvp.room.callback;

import com.obvolio.radar.tv.presenter.AuthErrorListener;

/**
 * A room's battle logic that calls the backend and is told when the session has expired.
 */
public interface RoomView extends AuthErrorListener {
    void rejectPkWithNotify(String pkId, String userId, boolean isCreator, boolean shouldNotify);
}
