/*
 * Callbacks for a room search view: it gets the whole search response on success, or the throwable
 * with its error message on failure.
 */
package com.obvolio.radar.tv.m.discovery;

import com.obvolio.radar.tv.bean.RoomSearchResponse;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface RoomSearchView extends AuthErrorListener {
    void showSearchResult(RoomSearchResponse response);

    void showSearchError(Throwable throwable, String errorMessage);
}
