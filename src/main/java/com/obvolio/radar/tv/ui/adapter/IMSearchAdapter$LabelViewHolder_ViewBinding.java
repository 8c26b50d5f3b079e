/*
 * Binds the single name view of a search label row to an IMSearchAdapter.LabelViewHolder and
 * clears it on unbind.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class IMSearchAdapter$LabelViewHolder_ViewBinding implements Unbinder {
    private IMSearchAdapter.LabelViewHolder target;

    public IMSearchAdapter$LabelViewHolder_ViewBinding(IMSearchAdapter.LabelViewHolder target,
                                                       View source) {
        this.target = target;

        // The label layout must hold a TextView with id tv_name.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    }

    @Override
    public void unbind() {
        IMSearchAdapter.LabelViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
    }
}
