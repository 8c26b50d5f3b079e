package com.obvolio.radar.tv.bean.nearby.bean;

/**
 * An entry of the nearby list; its discover_type selects the row kind in NearbyAdapter.
 */
public interface Type {
    int getDiscover_type();
}
