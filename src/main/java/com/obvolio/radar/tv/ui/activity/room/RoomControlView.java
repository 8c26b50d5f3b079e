package com.obvolio.radar.tv.ui.activity.room;

import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.service.stream.model.StreamRoomInfo;

/**
 * Callbacks used to drive the live room screen: chat, stream link state, mute, mic, roles, seat
 * count, notices and toasts.
 */
public interface RoomControlView {

    void showChatMessage(CustomMessageInfo messageInfo);

    void updateStreamState(boolean isLink, StreamRoomInfo streamInfo);

    void clearState();

    void setUserMuted(boolean isAll, String id);

    void setMicEnabled(boolean is);

    void setRoleEnabled(boolean isBeauty, String flag);

    void showSeatCount(int mSeatCount);

    void showNotice(String message);

    void showToast(String message);

    boolean isGuestActive();
}
