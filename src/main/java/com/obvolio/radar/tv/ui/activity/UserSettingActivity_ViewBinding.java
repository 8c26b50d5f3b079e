/*
 * Generated ButterKnife binder for UserSettingActivity. The constructor looks up the report row
 * and the unfriend button in source, stores them in the activity's fields and sends their clicks
 * to the activity's onClick. unbind reverses this and may be called only once.
 */
package com.obvolio.radar.tv.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class UserSettingActivity_ViewBinding implements Unbinder {
  private UserSettingActivity target;

  private View llReportView;
  private View btnUnfriendView;

  public UserSettingActivity_ViewBinding(final UserSettingActivity target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted description if the layout lacks this ID, so the layout must contain
    // both views.
    view = Utils.findRequiredView(source, R.id.ll_report, "field 'llReport' and method 'onClick'");
    target.llReport = Utils.findRequiredViewAsType(view, R.id.ll_report, "field 'llReport'", LinearLayout.class);
    llReportView = view;
    // DebouncingOnClickListener drops rapid repeated taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_unfriend, "field 'btnUnfriend' and method 'onClick'");
    target.btnUnfriend = Utils.findRequiredViewAsType(view, R.id.btn_unfriend, "field 'btnUnfriend'", Button.class);
    btnUnfriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserSettingActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llReport = null;
    target.btnUnfriend = null;

    llReportView.setOnClickListener(null);
    llReportView = null;
    btnUnfriendView.setOnClickListener(null);
    btnUnfriendView = null;
  }
}
