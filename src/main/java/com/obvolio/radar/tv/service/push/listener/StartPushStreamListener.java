/*
 * Receives the outcome of a start-push-stream request: the parsed result on success, or an
 * exception with message text.
 */
package com.obvolio.radar.tv.service.push.listener;

import com.obvolio.radar.tv.service.model.StartPushStreamResult;

public interface StartPushStreamListener {
    
    void onSuccess(StartPushStreamResult entity);

    void onError(Exception e, String message);
    
}
