package com.obvolio.radar.tv.ui.activity.im;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;

/**
 * Assigns the recycler_view view to the activity's recyclerView field.
 */
public class GroupNotificationActivity_ViewBinding implements Unbinder {
    private GroupNotificationActivity target;

    public GroupNotificationActivity_ViewBinding(GroupNotificationActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        GroupNotificationActivity target = this.target;
        // Calling unbind a second time throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
