/*
 * Binds EmotionItemFragment's viewPager to R.id.view_pager when ButterKnife.bind runs and clears
 * it on unbind; findRequiredViewAsType fails if the layout lacks that view.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.obvolio.livestreaming.R;

public class EmotionItemFragment_ViewBinding implements Unbinder {

  private EmotionItemFragment target;

  public EmotionItemFragment_ViewBinding(EmotionItemFragment target, View source) {
    this.target = target;

    target.viewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    EmotionItemFragment target = this.target;
    // A second unbind throws, because the first sets target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.viewPager = null;
  }
}
