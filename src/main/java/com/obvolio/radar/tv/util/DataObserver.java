package com.obvolio.radar.tv.util;

/**
 * Implementers reload their own data when refresh is called.
 */
public interface DataObserver {
    public void refresh();
}
