package com.obvolio.radar.tv.mvp.room.callback;

import com.obvolio.radar.tv.presenter.AuthErrorListener;

/**
 * A room's logic that calls the backend and is told when the session has expired.
 */
public interface RoomView extends AuthErrorListener {
}
