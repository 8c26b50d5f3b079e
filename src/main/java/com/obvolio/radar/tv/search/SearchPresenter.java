/*
 * Presenter with no behaviour; its constructor takes a discovery view but keeps no reference to
 * it.
 */
package com.obvolio.radar.tv.search;

import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.m.discovery.DiscoveryView;

public class SearchPresenter extends BasePresenter {
    public SearchPresenter(DiscoveryView discoveryView) {
    }
}
