/*
 * Receives a parsed WatchResponseInfo, or an exception and message on failure.
 */
package com.obvolio.radar.tv.service.callback2;

import com.obvolio.radar.tv.service.bean.WatchResponseInfo;

public interface WatchCallback {

    void onWatchLoaded(WatchResponseInfo w);

    void onError(Exception e, String message);
}
