package com.obvolio.radar.tv.mvp.room.callback;

import com.obvolio.radar.tv.service.bean.ContributionBean;

/**
 * Told by ContributionRankPresenter when a contributor rises to a rank of the room's top list.
 */
public interface ContributionCallback {
    void onContribution(ContributionBean bean, int rank);
}
