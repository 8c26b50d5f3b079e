package com.obvolio.radar.tv.util;

/**
 * Implementers hear that a new chat message has been shown.
 */
public interface DataObserver {
    public void onMessageRead();
}
