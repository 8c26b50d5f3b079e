package com.obvolio.radar.tv.ui.activity.room;

import com.obvolio.radar.tv.service.stream.model.StreamRoomInfo;

/**
 * Callbacks used to drive the viewer's live room screen: stream state, follow, mic, seat count,
 * the user card and leaving the room.
 */
public interface RoomControlView {

    void updateStreamState(boolean isLink, StreamRoomInfo streamInfo);

    void setUserMuted(boolean isAll, String id);

    void setMicEnabled(boolean is);

    void showSeatCount(int mSeatCount);

    void showNotice(String message);

    void leaveRoom();
}
