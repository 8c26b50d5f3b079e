/*
 * Starts a banner request that reports to the given callback and can be destroyed.
 */
package com.obvolio.radar.tv.service.manager;

import com.obvolio.radar.tv.service.base.Destroyable;
import com.obvolio.radar.tv.service.callback.ResultCallback2;

/**
 * 类说明：管理轮播图
 */
public interface PagerManager extends Destroyable {

    boolean setCallback(ResultCallback2 callback);

}
