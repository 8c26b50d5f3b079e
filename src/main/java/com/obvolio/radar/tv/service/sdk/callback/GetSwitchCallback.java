/*
 * Receives the outcome of an SDK switch request: parsed data or an error.
 */
package com.obvolio.radar.tv.service.sdk.callback;

import com.obvolio.radar.tv.service.guest.data.GetSwitchData;

public interface GetSwitchCallback {

    void onSuccess(GetSwitchData data);

    void onError(Exception exception, String message);
}
