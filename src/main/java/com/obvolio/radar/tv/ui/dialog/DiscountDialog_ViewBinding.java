/*
 * Fills DiscountDialog's four text-view fields from its inflated layout and clears them again on
 * unbind. Each lookup requires the id to exist with the given type, or ButterKnife throws. unbind
 * can run only once; a second call throws IllegalStateException.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvolio.livestreaming.R;

public class DiscountDialog_ViewBinding implements Unbinder {
  private DiscountDialog target;

  public DiscountDialog_ViewBinding(DiscountDialog target, View source) {
    this.target = target;

    target.tv_hour = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_hour, "field 'tv_hour'", TextView.class);
    target.tv_minute = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_minute, "field 'tv_minute'", TextView.class);
    target.tv_second = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tv_second'", TextView.class);
    target.priceTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_coin_price, "field 'priceTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DiscountDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call fails the null check
    // above.
    this.target = null;

    target.tv_hour = null;
    target.tv_minute = null;
    target.tv_second = null;
    target.priceTv = null;
  }
}
