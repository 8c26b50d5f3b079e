/*
 * ButterKnife binding for MemberListActivity. No fields are assigned. The constructor only finds
 * the bt_retry view and routes debounced clicks to onRetryButtonClick. unbind detaches that
 * listener once and throws on a second call.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class MemberListActivity_ViewBinding implements Unbinder {
  private MemberListActivity target;

  private View retryView;

  public MemberListActivity_ViewBinding(final MemberListActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout has no bt_retry view; the quoted text names the method in
    // the message.
    view = Utils.findRequiredView(source, R.id.bt_retry, "method 'onRetryButtonClick'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Here the guard reads the field directly and then clears it. There are no target fields to
    // null afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    retryView.setOnClickListener(null);
    retryView = null;
  }
}
