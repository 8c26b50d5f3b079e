/*
 * Assigns NoMemberFragment's toolbar and title fields from the layout and wires btn_invite to
 * onInviteButtonClick through a debouncing click listener. unbind clears target, nulls both fields
 * and detaches the listener, so a second call throws IllegalStateException.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class NoMemberFragment_ViewBinding implements Unbinder {
  private NoMemberFragment target;

  /**
   * The invite button has no fragment field. It is kept here only so unbind can remove its
   * listener.
   */
  private View inviteView;

  public NoMemberFragment_ViewBinding(NoMemberFragment target, View view) {
    this.target = target;
    target.mToolbar = Utils.findRequiredViewAsType(view, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View inviteButton;
    // The error description names only the method because no field receives this view.
    inviteButton = Utils.findRequiredView(view, R.id.btn_invite, "method 'onInviteButtonClick'");
    inviteView = inviteButton;
    inviteButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    NoMemberFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mToolbar = null;
    target.tvTitle = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
  }
}
