package com.obvolio.radar.tv.service.callback4;

import com.obvolio.radar.tv.service.base.CancellableCallback;

/**
 * Adds no members; all behaviour comes from CancellableCallback.
 */
public class NoOpCallback extends CancellableCallback {
}
