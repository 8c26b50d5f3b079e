/*
 * Contract for starting SDK choice and switch requests with a result listener, and for tear-down
 * through Destroyable.
 */
package com.obvolio.radar.tv.service.sdk.manager;

import com.obvolio.radar.tv.service.base.Destroyable;
import com.obvolio.radar.tv.service.sdk.callback.ChooseSdkCallback;
import com.obvolio.radar.tv.service.sdk.callback.GetSwitchCallback;

public interface SdkManager extends Destroyable {

    boolean chooseSdk(ChooseSdkCallback callback);

    boolean getSwitch(GetSwitchCallback callback);

}
