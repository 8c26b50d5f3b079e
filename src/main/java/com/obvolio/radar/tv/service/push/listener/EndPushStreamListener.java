/*
 * Receives the outcome of an end-push-stream request: the parsed result on success, or an
 * exception with message text.
 */
package com.obvolio.radar.tv.service.push.listener;

import com.obvolio.radar.tv.service.model.EndPushStreamResult;

public interface EndPushStreamListener {
    
    void onSuccess(EndPushStreamResult entity);

    void onError(Exception e, String message);
}
