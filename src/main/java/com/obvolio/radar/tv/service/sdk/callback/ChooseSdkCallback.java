/*
 * Receives the outcome of an SDK choice request: parsed data or an error.
 */
package com.obvolio.radar.tv.service.sdk.callback;

import com.obvolio.radar.tv.service.guest.data.ChooseSdkData;

public interface ChooseSdkCallback {

    void onSuccess(ChooseSdkData data);

    void onError(Exception exception, String message);
}
