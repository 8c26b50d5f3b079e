/*
 * Receives a loaded list of SpecialUserBean entries and, separately, a StatusListener detail
 * object.
 */
package com.obvolio.radar.tv.service.callback2;

import com.obvolio.radar.tv.service.bean.SpecialUserBean;
import com.obvolio.radar.tv.service.relation.model.StatusListener;

import java.util.List;

public interface ListCallback {

    void onListLoaded(List<SpecialUserBean> list);

    void onDetailLoaded(StatusListener statusInfo);
}
