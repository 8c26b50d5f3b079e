/*
 * Binds the activity's pager view from the layout and clears it again on unbind.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.widget.HashImageViewPager;

public class HashFlowImagePreviewActivity_ViewBinding implements Unbinder {
    private HashFlowImagePreviewActivity target;

    public HashFlowImagePreviewActivity_ViewBinding(HashFlowImagePreviewActivity target, View source) {
        this.target = target;

        // Fails fast if R.id.view_pager is missing from the layout or is not a HashImageViewPager.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", HashImageViewPager.class);
    }

    @Override
    public void unbind() {
        HashFlowImagePreviewActivity target = this.target;
        // A second unbind call throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
    }
}
