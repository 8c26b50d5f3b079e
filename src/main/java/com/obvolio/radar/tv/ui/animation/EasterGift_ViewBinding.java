/*
 * ButterKnife binder for EasterGift: the constructor finds each of the eight views by id under
 * source, checks its type and assigns it to the matching field, and unbind clears those fields
 * again. EasterGift reaches this through ButterKnife.bind in initViews.
 */
package com.obvolio.radar.tv.ui.animation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class EasterGift_ViewBinding implements Unbinder {
    private EasterGift target;

    public EasterGift_ViewBinding(EasterGift target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the field, if the id is
        // absent; a view of the wrong type also fails here.
        target.egg1 = Utils.findRequiredViewAsType(source, R.id.iv_egg_1, "field 'egg1'", ImageView.class);
        target.egg2 = Utils.findRequiredViewAsType(source, R.id.iv_egg_2, "field 'egg2'", ImageView.class);
        target.eggShadow1 = Utils.findRequiredViewAsType(source, R.id.iv_egg_shadow_1, "field 'eggShadow1'", ImageView.class);
        target.eggShadow2 = Utils.findRequiredViewAsType(source, R.id.iv_egg_shadow_2, "field 'eggShadow2'", ImageView.class);
        target.rabbit = Utils.findRequiredViewAsType(source, R.id.iv_rabbit, "field 'rabbit'", ImageView.class);
        target.letter = Utils.findRequiredViewAsType(source, R.id.tv_letter, "field 'letter'", TextView.class);
        target.hammer = Utils.findRequiredViewAsType(source, R.id.iv_hammer, "field 'hammer'", ImageView.class);
        target.intactEgg = Utils.findRequiredViewAsType(source, R.id.iv_egg_no_line, "field 'intactEgg'", ImageView.class);
    }

    @Override
    public void unbind() {
        EasterGift target = this.target;
        // A second unbind call throws because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.egg1 = null;
        target.egg2 = null;
        target.eggShadow1 = null;
        target.eggShadow2 = null;
        target.rabbit = null;
        target.letter = null;
        target.hammer = null;
        target.intactEgg = null;
    }
}
