package com.obvolio.radar.tv.mvp.room.callback;

import com.obvolio.radar.tv.bean.RoomGiftListResponse;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

/**
 * Shows a page of the gifts a room has received.
 */
public interface RoomGiftView extends AuthErrorListener {
    void showGiftList(RoomGiftListResponse giftListData);
}
