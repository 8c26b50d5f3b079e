/*
 * ButterKnife binding that copies five views from the inflated pot layout into StPatrickPot's
 * package-visible fields; ButterKnife.bind in StPatrickPot.init triggers it.
 */
package com.obvolio.radar.tv.ui.animation.gift;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class StPatrickPot_ViewBinding implements Unbinder {
    private StPatrickPot target;

    public StPatrickPot_ViewBinding(StPatrickPot target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is absent or its view is not of the given class,
        // so a layout mismatch fails at bind time instead of during the animation.
        target.mBonusLayout = Utils.findRequiredViewAsType(source, R.id.bonus_layout, "field 'mBonusLayout'", LinearLayout.class);
        target.mBonusHint = Utils.findRequiredViewAsType(source, R.id.bonus_hint, "field 'mBonusHint'", TextView.class);
        target.mRainbow = Utils.findRequiredViewAsType(source, R.id.rainbow_layout, "field 'mRainbow'", ViewGroup.class);
        target.mFrontPot = Utils.findRequiredViewAsType(source, R.id.pot_front, "field 'mFrontPot'", ImageView.class);
        target.mBackPot = Utils.findRequiredViewAsType(source, R.id.pot_back, "field 'mBackPot'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Clearing the target first makes a second unbind throw instead of silently running twice.
        StPatrickPot target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mBonusLayout = null;
        target.mBonusHint = null;
        target.mRainbow = null;
        target.mFrontPot = null;
        target.mBackPot = null;
    }
}
