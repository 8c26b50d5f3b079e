package com.obvolio.radar.tv.ui.activity.room;

import com.obvolio.radar.tv.im.data.CustomMessageInfo;

/**
 * Smaller room view contract of the broadcaster's screen: gift animations, finishing, mute,
 * mic, share way and the user card.
 */
public interface RoomStateView {

    void showGiftAnimation(CustomMessageInfo messageInfo);

    void finishActivity();

    boolean isGiftAnimationIdle();

    void setUserMuted(boolean isAll, String id);

    void setMicEnabled(boolean is);

    void showWaitCount(int mSeatCount);

    void showUserCard(String uid);
}
