/*
 * A BaseView that replaces or appends pages of TrackRecordItem rows, or shows an empty state.
 */
package com.obvolio.radar.tv.mvp.listener.view;

import com.obvolio.radar.tv.partner.bean.TrackRecordItem;

import java.util.List;

public interface TrackRecordListView extends BaseView {

    void showCashOutItems(List<TrackRecordItem> items);

    void appendCashOutItems(List<TrackRecordItem> items);

    void showCashOutEmpty();
}
