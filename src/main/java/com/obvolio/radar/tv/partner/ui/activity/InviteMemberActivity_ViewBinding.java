/*
 * ButterKnife binding for InviteMemberActivity. The constructor looks up the toolbar, title and
 * invite button in the source view and stores them on the target. It routes debounced clicks on
 * the button to onInviteButtonClick. unbind reverses this exactly once, nulling the target's
 * fields and detaching the listener.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class InviteMemberActivity_ViewBinding implements Unbinder {
  private InviteMemberActivity target;

  /**
   * Kept so unbind can detach the click listener. The target's btnInvite field has already been
   * nulled by then.
   */
  private View btnInviteView;

  public InviteMemberActivity_ViewBinding(final InviteMemberActivity target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws, naming the quoted field, if the id is missing or the
    // view has the wrong type. A layout without these ids therefore fails here at bind time.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_invite, "field 'btnInvite' and method 'onInviteButtonClick'");
    target.btnInvite = Utils.castView(view, R.id.btn_invite, "field 'btnInvite'", Button.class);
    btnInviteView = view;
    // DebouncingOnClickListener drops repeat taps that arrive in quick succession, so a double tap
    // calls onInviteButtonClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    InviteMemberActivity target = this.target;
    // A second unbind call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tvTitle = null;
    target.btnInvite = null;

    btnInviteView.setOnClickListener(null);
    btnInviteView = null;
  }
}
