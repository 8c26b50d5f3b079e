/*
 * Abstract CancellableCallback subtype that adds no members of its own.
 */
package com.obvolio.radar.tv.service.push.request.callback;

import com.obvolio.radar.tv.service.base.CancellableCallback;

public abstract class PushStreamCallback extends CancellableCallback {
}
