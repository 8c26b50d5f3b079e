package com.obvolio.radar.tv.ui.animation.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

/**
 * Assigns each of the target's view fields from the inflated layout by id, and nulls them again on
 * unbind. giftBag1 is bound to the gift_bag_pre view.
 */
public class Halloween2017_ViewBinding implements Unbinder {
    private Halloween2017 target;

    public Halloween2017_ViewBinding(Halloween2017 target, View source) {
        this.target = target;

        // Each lookup fails when the id is missing or of another type, and its message names the
        // field in quotes.
        target.gift = Utils.findRequiredViewAsType(source, R.id.gift, "field 'gift'", ImageView.class);
        target.giftBag = Utils.findRequiredViewAsType(source, R.id.gift_bag, "field 'giftBag'", ImageView.class);
        target.giftLL = Utils.findRequiredViewAsType(source, R.id.gift_ll, "field 'giftLL'", LinearLayout.class);
        target.tvGiftCount = Utils.findRequiredViewAsType(source, R.id.tv_gift_count, "field 'tvGiftCount'", TextView.class);
        target.giftBag1 = Utils.findRequiredViewAsType(source, R.id.gift_bag_pre, "field 'giftBag1'", ImageView.class);
    }

    @Override
    public void unbind() {
        Halloween2017 target = this.target;
        // A binding can be cleared only once, because this.target is nulled at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.gift = null;
        target.giftBag = null;
        target.giftLL = null;
        target.tvGiftCount = null;
        target.giftBag1 = null;

        this.target = null;
    }
}
