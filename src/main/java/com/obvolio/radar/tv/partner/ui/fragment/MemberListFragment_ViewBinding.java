/*
 * Binds MemberListFragment's views from the inflated layout, routes six clickable views to its
 * handler methods, and undoes all of this in unbind. The constructor looks up each required view
 * by id, casts it to the field's type and assigns it to the fragment's package-private fields.
 * Views with click handlers are also kept in this class's own fields so unbind can detach their
 * listeners. Each listener calls a no-argument handler on the fragment. unbind can run once, and a
 * second call throws because target is already null.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.widget.FitSystemFrameLayout;

public class MemberListFragment_ViewBinding implements Unbinder {
  /**
   * Nulled first in unbind, and that null marks the binding as already cleared.
   */
  private MemberListFragment target;

  /**
   * Kept only so unbind can remove the listeners. The ledger, second invite and retry views have
   * no fragment field, so these are the only references to them.
   */
  private View helpView;
  private View exchangeView;
  private View inviteView;
  private View ledgerView;
  private View invite2View;
  private View retryView;

  public MemberListFragment_ViewBinding(MemberListFragment target, View view) {
    this.target = target;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type. The quoted description names the field in the error message.
    target.rvMembers = Utils.findRequiredViewAsType(view, R.id.rv_members, "field 'rvMembers'",
            RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(view, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View helpButton;
    // Looked up once and cast separately, so the same view becomes both the ivHelp field and the
    // source of onHelpClick.
    helpButton = Utils.findRequiredView(view, R.id.iv_partner_program_help, "field 'ivHelp' and method 'onHelpClick'");
    target.ivHelp = Utils.castView(helpButton, R.id.iv_partner_program_help, "field 'ivHelp'", ImageView.class);
    helpView = helpButton;
    // The debouncing listener filters rapid repeat taps before calling the fragment's handler.
    helpButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelpClick();
      }
    });
    target.appBar = Utils.findRequiredViewAsType(view, R.id.app_bar_layout, "field 'appBar'", AppBarLayout.class);
    target.collapsingLayout = Utils.findRequiredViewAsType(view, R.id.collapsing_layout, "field 'collapsingLayout'", CollapsingToolbarLayout.class);
    target.tvPartnerName = Utils.findRequiredViewAsType(view, R.id.tv_partner_name, "field 'tvPartnerName'", TextView.class);
    target.tvExchangeRevenue = Utils.findRequiredViewAsType(view, R.id.tv_exchange_revenue, "field 'tvExchangeRevenue'", TextView.class);
    View exchangeButton;
    exchangeButton = Utils.findRequiredView(view, R.id.btn_partner_exchange, "field 'btnExchange' and method 'onExchangeViewClick'");
    target.btnExchange = Utils.castView(exchangeButton, R.id.btn_partner_exchange, "field 'btnExchange'", Button.class);
    exchangeView = exchangeButton;
    exchangeButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExchangeViewClick();
      }
    });
    target.pbPartnerLevel = Utils.findRequiredViewAsType(view, R.id.pb_partner_level, "field 'pbPartnerLevel'", ProgressBar.class);
    target.tvProgressPercent = Utils.findRequiredViewAsType(view, R.id.tv_progress_percent, "field 'tvProgressPercent'", TextView.class);
    target.tvPartnerPoint = Utils.findRequiredViewAsType(view, R.id.tv_partner_point, "field 'tvPartnerPoint'", TextView.class);
    target.tvPartnerLevel = Utils.findRequiredViewAsType(view, R.id.tv_partner_level, "field 'tvPartnerLevel'", TextView.class);
    target.tvPartnerCurrentLevel = Utils.findRequiredViewAsType(view, R.id.tv_partner_current_level, "field 'tvPartnerCurrentLevel'", TextView.class);
    View inviteButton;
    // btn_invite is both a field and a click source because the fragment needs btnInvite for its
    // footer behavior. btn_invite2 calls the same handler.
    inviteButton = Utils.findRequiredView(view, R.id.btn_invite, "field 'btnInvite' and method 'onInviteButtonClick'");
    target.btnInvite = Utils.castView(inviteButton, R.id.btn_invite, "field 'btnInvite'", Button.class);
    inviteView = inviteButton;
    inviteButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteButtonClick();
      }
    });
    target.flImageHead = Utils.findRequiredViewAsType(view, R.id.iv_head_background_parent, "field 'flImageHead'", FitSystemFrameLayout.class);
    target.flPartnerHead = Utils.findRequiredViewAsType(view, R.id.fl_partner_head, "field 'flPartnerHead'", FrameLayout.class);
    target.nsvInvitation = Utils.findRequiredViewAsType(view, R.id.layout_invitation, "field 'nsvInvitation'", NestedScrollView.class);
    target.llInvitation = Utils.findRequiredViewAsType(view, R.id.ll_invitation, "field 'llInvitation'", LinearLayout.class);
    target.rlRetry = Utils.findRequiredViewAsType(view, R.id.rl_retry, "field 'rlRetry'", RelativeLayout.class);
    target.rlProgress = Utils.findRequiredViewAsType(view, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    View ledgerButton;
    // Bound only for its click. The fragment keeps no field for the ledger entrance.
    ledgerButton = Utils.findRequiredView(view, R.id.iv_ledger_entrance, "method 'onLedgerEntranceClick'");
    ledgerView = ledgerButton;
    ledgerButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLedgerEntranceClick();
      }
    });
    View invite2Button;
    // A second invite view that also calls onInviteButtonClick.
    invite2Button = Utils.findRequiredView(view, R.id.btn_invite2, "method 'onInviteButtonClick'");
    invite2View = invite2Button;
    invite2Button.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteButtonClick();
      }
    });
    View retryButton;
    // The retry button inside rlRetry calls onRetryButtonClick, which asks the presenter to retry.
    retryButton = Utils.findRequiredView(view, R.id.bt_retry, "method 'onRetryButtonClick'");
    retryView = retryButton;
    retryButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    MemberListFragment target = this.target;
    // A second unbind throws IllegalStateException here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Nulls every view field, which is why the fragment's view fields are unusable after
    // onDestroyView.
    target.rvMembers = null;
    target.mToolbar = null;
    target.tvTitle = null;
    target.ivHelp = null;
    target.appBar = null;
    target.collapsingLayout = null;
    target.tvPartnerName = null;
    target.tvExchangeRevenue = null;
    target.btnExchange = null;
    target.pbPartnerLevel = null;
    target.tvProgressPercent = null;
    target.tvPartnerPoint = null;
    target.tvPartnerLevel = null;
    target.tvPartnerCurrentLevel = null;
    target.btnInvite = null;
    target.flImageHead = null;
    target.flPartnerHead = null;
    target.nsvInvitation = null;
    target.llInvitation = null;
    target.rlRetry = null;
    target.rlProgress = null;
    // Detaching each listener removes the views' references to these listeners and, through them,
    // to the fragment.
    helpView.setOnClickListener(null);
    helpView = null;
    exchangeView.setOnClickListener(null);
    exchangeView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    ledgerView.setOnClickListener(null);
    ledgerView = null;
    invite2View.setOnClickListener(null);
    invite2View = null;
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
