/*
 * Binds RecentContactFragment's navigation bar views by id and clears them again on unbind. The
 * constructor looks up and casts four required views, and unbind nulls the same four fields and
 * drops the target reference.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class RecentContactFragment_ViewBinding implements Unbinder {
  private RecentContactFragment target;

  public RecentContactFragment_ViewBinding(RecentContactFragment target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes findRequiredViewAsType throw, naming the quoted
    // field in its message.
    target.navigationLeftIv = Utils.findRequiredViewAsType(source, R.id.navigation_left_iv, "field 'navigationLeftIv'", ImageView.class);
    target.navigationMiddleTv = Utils.findRequiredViewAsType(source, R.id.navigation_middle_tv, "field 'navigationMiddleTv'", TextView.class);
    target.navigationRightIv = Utils.findRequiredViewAsType(source, R.id.navigation_right_iv, "field 'navigationRightIv'", ImageView.class);
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RecentContactFragment target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationLeftIv = null;
    target.navigationMiddleTv = null;
    target.navigationRightIv = null;
    target.navigation = null;
  }
}
