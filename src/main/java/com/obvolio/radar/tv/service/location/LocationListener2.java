/*
 * Receives a location fix as LocationInfo, or a signal that locating failed.
 */
package com.obvolio.radar.tv.service.location;

import com.obvolio.radar.tv.service.bean.LocationInfo;

/**
 *
 * 类说明：返回
 */
public interface LocationListener2 {
    void onLocation(LocationInfo information);
    void onLocationError();
}
