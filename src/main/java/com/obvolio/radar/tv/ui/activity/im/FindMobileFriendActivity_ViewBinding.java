/*
 * Binds FindMobileFriendActivity's two view fields, the contact list and the loading image, from
 * the inflated layout. The constructor looks each one up by id and fails at once if it is missing
 * or of the wrong type. unbind clears both fields and throws if it is called a second time.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;

public class FindMobileFriendActivity_ViewBinding implements Unbinder {
    private FindMobileFriendActivity target;

    public FindMobileFriendActivity_ViewBinding(FindMobileFriendActivity target, View source) {
        this.target = target;

        target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.x_recycler_view, "field 'xRecyclerView'", XRecyclerView.class);
        target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    }

    @Override
    public void unbind() {
        FindMobileFriendActivity target = this.target;
        // Clearing target first means a second unbind call fails here instead of touching a
        // detached activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.xRecyclerView = null;
        target.ivLoading = null;
    }
}
