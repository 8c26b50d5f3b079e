package com.obvolio.radar.tv.mvp.room.callback;

import com.obvolio.radar.tv.bean.ViewerListResponse;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

/**
 * Shows a page of a room's online viewers.
 */
public interface ViewerListView extends AuthErrorListener {
    void showViewers(ViewerListResponse.ViewerListData viewerListData);
}
