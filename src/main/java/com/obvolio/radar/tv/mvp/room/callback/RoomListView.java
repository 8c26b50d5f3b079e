package com.obvolio.radar.tv.mvp.room.callback;

import com.obvolio.radar.tv.presenter.AuthErrorListener;

import java.util.List;

/**
 * The go-live topic screen as HashTagPresenter drives it: all hashtags, then the ones matching
 * what is being typed.
 */
public interface RoomListView extends AuthErrorListener {
    void showTags(List<String> hashTags);

    void hideTags(List<String> hashTags);
}
