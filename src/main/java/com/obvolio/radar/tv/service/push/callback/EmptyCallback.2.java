package com.obvolio.radar.tv.service.push.callback;

import com.obvolio.radar.tv.service.base.CancellableCallback;

/**
 * Declares no members and behaves exactly as CancellableCallback.
 */
public class EmptyCallback extends CancellableCallback {
}
