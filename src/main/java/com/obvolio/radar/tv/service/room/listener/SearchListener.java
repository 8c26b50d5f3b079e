/*
 * Callback pair: a StarCoinPealBean result, or an exception with message text.
 */
package com.obvolio.radar.tv.service.room.listener;

import com.obvolio.radar.tv.service.bean.StarCoinPealBean;

public interface SearchListener {
    void onResult(StarCoinPealBean result);

    void onException(Exception e, String message);
}
