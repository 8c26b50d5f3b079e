package com.obvolio.radar.tv.bean;

import android.view.View;

/**
 * A tap on a tab of the recent-contacts bar: the tapped view and the tab position.
 */
public class RecentActionEvent {

    public final View view;
    public final int position;

    public RecentActionEvent(View view, int position) {
        this.view = view;
        this.position = position;
    }
}
