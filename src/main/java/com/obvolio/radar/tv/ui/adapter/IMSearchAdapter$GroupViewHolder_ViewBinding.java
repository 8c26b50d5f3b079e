/*
 * Binds the avatar, name and member count views of one group search result row to an
 * IMSearchAdapter.GroupViewHolder. unbind clears all three fields and may be called only once.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class IMSearchAdapter$GroupViewHolder_ViewBinding implements Unbinder {
    private IMSearchAdapter.GroupViewHolder target;

    public IMSearchAdapter$GroupViewHolder_ViewBinding(IMSearchAdapter.GroupViewHolder target,
                                                       View source) {
        this.target = target;

        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        // The group row layout must contain all three ids, or this lookup throws when the holder
        // is built.
        target.tvMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_member_count, "field 'tvMemberCount'",
                TextView.class);
    }

    @Override
    public void unbind() {
        IMSearchAdapter.GroupViewHolder target = this.target;
        // Throws when the bindings were already cleared by an earlier unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.tvName = null;
        target.tvMemberCount = null;
    }
}
