/*
 * ButterKnife binding for the image preview screen: the constructor looks up the required vp view
 * and assigns it, and unbind clears it. A second unbind throws IllegalStateException because the
 * target is nulled on the first.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.ProblematicViewPager;

public class IMImagePreActivity_ViewBinding implements Unbinder {
  private IMImagePreActivity target;

  public IMImagePreActivity_ViewBinding(IMImagePreActivity target, View source) {
    this.target = target;

    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ProblematicViewPager.class);
  }

  @Override
  public void unbind() {
    IMImagePreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
  }
}
