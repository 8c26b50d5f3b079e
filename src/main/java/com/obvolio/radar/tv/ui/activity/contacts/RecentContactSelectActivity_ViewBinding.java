/*
 * Generated ButterKnife binding: the constructor finds the required RecyclerView by ID and stores
 * it in the activity's field. unbind clears that field and the target. A second unbind call throws
 * IllegalStateException, so each binding can be released only once.
 */
package com.obvolio.radar.tv.ui.activity.contacts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class RecentContactSelectActivity_ViewBinding implements Unbinder {
    private RecentContactSelectActivity target;

    public RecentContactSelectActivity_ViewBinding(RecentContactSelectActivity target, View source) {
        this.target = target;

        target.recyclerViewInit = Utils.findRequiredViewAsType(source, R.id.recycler_view_init, "field 'recyclerViewInit'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RecentContactSelectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerViewInit = null;
    }
}
