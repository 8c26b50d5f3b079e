/*
 * Binds the avatar and name views of one contact search result row to an
 * IMSearchAdapter.ContactViewHolder and clears them again on unbind.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class IMSearchAdapter$ContactViewHolder_ViewBinding implements Unbinder {
    private IMSearchAdapter.ContactViewHolder target;

    public IMSearchAdapter$ContactViewHolder_ViewBinding(IMSearchAdapter.ContactViewHolder target,
                                                         View source) {
        this.target = target;

        // Throws if the row layout lacks iv_avatar or tv_name, or if either has the wrong view
        // class.
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    }

    @Override
    public void unbind() {
        IMSearchAdapter.ContactViewHolder target = this.target;
        // Unbinding twice fails here, since the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.tvName = null;
    }
}
