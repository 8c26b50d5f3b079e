package com.obvolio.radar.tv.nearby.presenter;

/**
 * 附近
 */

public interface NearbyManager {
}
