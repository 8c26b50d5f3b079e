/*
 * Binds EmotionFragment's viewPager by id on construction and nulls it on unbind; unbinding twice
 * throws.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class EmotionFragment_ViewBinding implements Unbinder {
    private EmotionFragment target;

    public EmotionFragment_ViewBinding(EmotionFragment target, View source) {
        this.target = target;

        // Throws if view_pager is absent or is not a ViewPager.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        EmotionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
    }
}
