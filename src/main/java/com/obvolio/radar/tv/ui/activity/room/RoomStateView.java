package com.obvolio.radar.tv.ui.activity.room;

import com.obvolio.radar.tv.im.data.CustomMessageInfo;

/**
 * Smaller room view contract: chat, hiding controls, join state, mute, mic, waiting count and
 * notices.
 */
public interface RoomStateView {
    void showChatMessage(CustomMessageInfo messageInfo);

    void hideControls();

    boolean isJoined();

    void setUserMuted(boolean isAll, String id);

    void setMicEnabled(boolean is);

    void showWaitCount(int mSeatCount);

    void showNotice(String message);
}
