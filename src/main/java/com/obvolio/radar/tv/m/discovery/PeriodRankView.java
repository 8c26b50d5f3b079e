/*
 * Callbacks for a view that shows period rankings: it shows a list of rank beans or an empty
 * state, and it inherits auth errors.
 */
package com.obvolio.radar.tv.m.discovery;

import com.obvolio.radar.tv.bean.PeriodRankResponse;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

import java.util.List;

public interface PeriodRankView extends AuthErrorListener {

    void showPeriodRank(List<PeriodRankResponse.PeriodRankBean> list);

    void showEmpty();
}
