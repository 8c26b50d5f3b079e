package com.obvolio.radar.tv.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The lists' pull-to-refresh frame: a SwipeRefreshLayout that also takes the app's own refresh
 * listener and child-scroll check.
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

    public interface RefreshListener {
        void onRefresh();
    }

    public interface ChildScrollUpCallback {
        boolean canScrollUp(PullRefreshLayout parent, View child);
    }

    public PullRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public PullRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final RefreshListener listener) {
        setOnRefreshListener(listener == null ? null : (SwipeRefreshLayout.OnRefreshListener) listener::onRefresh);
    }

    public void setOnChildScrollUpCallback(final ChildScrollUpCallback callback) {
        setOnChildScrollUpCallback(callback == null ? null
                : (SwipeRefreshLayout.OnChildScrollUpCallback) (parent, child) -> callback.canScrollUp(this, child));
    }
}
