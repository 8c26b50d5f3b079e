/*
 * Connects ReportActivity's two view fields to the inflated layout and routes report-button clicks
 * to target.onClick through a debouncing listener. unbind clears those fields and the click
 * listener, and throws if run a second time.
 */
package com.obvolio.radar.tv.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  private View sourceView;

  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // description string names the field in that error.
    target.etReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'etReason'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_report, "field 'btnReport' and method 'onClick'");
    target.btnReport = Utils.castView(view, R.id.btn_report, "field 'btnReport'", Button.class);
    sourceView = view;
    // The debouncing listener ignores a further click that arrives before the first one has been
    // handled on the main loop.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etReason = null;
    target.btnReport = null;

    sourceView.setOnClickListener(null);
    sourceView = null;
  }
}
