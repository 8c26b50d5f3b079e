/*
 * Callbacks used by NearbyManagerImpl: a first load, later pages, and failures.
 */
package com.obvolio.radar.tv.nearby.view;

import com.obvolio.radar.tv.bean.nearby.bean.Type;

import java.util.List;

/**
 * 附近
 */

public interface NearbyView {
    void showNearby(List<Type> types);

    void showNearbyPage(List<Type> types, boolean withdivider);

    void showNearbyError();

}
