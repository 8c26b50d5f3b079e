/*
 * Connects PartnerPointExchangeFragment to its inflated layout. The constructor looks up each
 * required view by id, casts it, stores it in the fragment's fields and wires clicks and text
 * edits to the fragment's handler methods. Views that carry a listener are also kept here, because
 * unbind nulls the fragment's fields before it detaches the listeners and needs these references
 * to do so. The fragment keeps the instance as its Unbinder and calls unbind from onDestroyView.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.widget.FitSystemFrameLayout;

public class PartnerPointExchangeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  private PartnerPointExchangeFragment target;

  /**
   * These views are kept so unbind can still remove their listeners after the fragment's fields
   * have been nulled.
   */
  private View viewExchangeCoin;
  private View viewExchangeBuck;
  private View viewCoinInput;
  private TextWatcher coinInputTextWatcher;
  private View viewBuckInput;
  private TextWatcher buckInputTextWatcher;
  private View viewRetry;

  private View viewRoot;

  public PartnerPointExchangeFragment_ViewBinding(final PartnerPointExchangeFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBar'", AppBarLayout.class);
    target.collapsingLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_layout, "field 'collapsingLayout'", CollapsingToolbarLayout.class);
    // The button serves both as a field and as the click source. DebouncingOnClickListener drops
    // clicks that arrive in quick succession, so a double tap opens one confirmation dialog.
    view = Utils.findRequiredView(source, R.id.btn_exchange_coin, "field 'btnExchangeCoin' and method 'onExchangeCoin'");
    target.btnExchangeCoin = Utils.castView(view, R.id.btn_exchange_coin, "field 'btnExchangeCoin'", Button.class);
    viewExchangeCoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExchangeCoin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exchange_buck, "field 'btnExchangeBuck' and method 'onExchangeBuck'");
    target.btnExchangeBuck = Utils.castView(view, R.id.btn_exchange_buck, "field 'btnExchangeBuck'", Button.class);
    viewExchangeBuck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExchangeBuck();
      }
    });
    target.tvEarnedAmount = Utils.findRequiredViewAsType(source, R.id.tv_earned_amount, "field 'tvEarnedAmount'", TextView.class);
    target.tvAvailableAmount = Utils.findRequiredViewAsType(source, R.id.tv_available_amount, "field 'tvAvailableAmount'", TextView.class);
    target.tvAvailablePoint = Utils.findRequiredViewAsType(source, R.id.tv_available_point, "field 'tvAvailablePoint'", TextView.class);
    target.tvCoinExchangeLimit = Utils.findRequiredViewAsType(source, R.id.tv_coin_change_limit, "field 'tvCoinExchangeLimit'", TextView.class);
    target.tvBuckExchangeLimit = Utils.findRequiredViewAsType(source, R.id.tv_buck_change_limit, "field 'tvBuckExchangeLimit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_exchange_coin, "field 'etCoin' and method 'onCoinInputChanged'");
    target.etCoin = Utils.castView(view, R.id.et_exchange_coin, "field 'etCoin'", EditText.class);
    viewCoinInput = view;
    // Only onTextChanged does work: every edit of the field re-runs the fragment's conversion and
    // button check for that field.
    coinInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onCoinInputChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(coinInputTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_exchange_buck, "field 'etBuck' and method 'onBuckInputChanged'");
    target.etBuck = Utils.castView(view, R.id.et_exchange_buck, "field 'etBuck'", EditText.class);
    viewBuckInput = view;
    buckInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onBuckInputChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(buckInputTextWatcher);
    target.tvCoin = Utils.findRequiredViewAsType(source, R.id.tv_exchange_coin, "field 'tvCoin'", TextView.class);
    target.tvBuck = Utils.findRequiredViewAsType(source, R.id.tv_exchange_buck, "field 'tvBuck'", TextView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    target.rlRetry = Utils.findRequiredViewAsType(source, R.id.rl_retry, "field 'rlRetry'", RelativeLayout.class);
    // Retry only asks the fragment to reload the partner info.
    view = Utils.findRequiredView(source, R.id.bt_retry, "field 'btnRetry' and method 'onButtonRetryClick'");
    target.btnRetry = Utils.castView(view, R.id.bt_retry, "field 'btnRetry'", Button.class);
    viewRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonRetryClick();
      }
    });
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMsg'", TextView.class);
    target.fitWindowsInsetsLayout = Utils.findRequiredViewAsType(source, R.id.scroll_view_wrapper, "field 'fitWindowsInsetsLayout'", FitSystemFrameLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.nsv_content, "field 'scrollView'", NestedScrollView.class);
    target.exchangeCoinLayout = Utils.findRequiredView(source, R.id.rl_exchange_coin, "field 'exchangeCoinLayout'");
    target.exchangeBuckLayout = Utils.findRequiredView(source, R.id.rl_exchange_buck, "field 'exchangeBuckLayout'");
    // The root coordinator has no field; it is bound only so that a tap outside the inputs hides
    // the keyboard.
    view = Utils.findRequiredView(source, R.id.root_coordinator, "method 'onRootLayoutClick'");
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRootLayoutClick();
      }
    });
  }

  /**
   * Releases in a fixed order: it clears target first so a second call throws
   * IllegalStateException, then nulls every fragment field, then detaches listeners through the
   * saved views and drops them.
   */
  @Override
  public void unbind() {
    PartnerPointExchangeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tvTitle = null;
    target.appBar = null;
    target.collapsingLayout = null;
    target.btnExchangeCoin = null;
    target.btnExchangeBuck = null;
    target.tvEarnedAmount = null;
    target.tvAvailableAmount = null;
    target.tvAvailablePoint = null;
    target.tvCoinExchangeLimit = null;
    target.tvBuckExchangeLimit = null;
    target.etCoin = null;
    target.etBuck = null;
    target.tvCoin = null;
    target.tvBuck = null;
    target.rlProgress = null;
    target.rlRetry = null;
    target.btnRetry = null;
    target.tvMsg = null;
    target.fitWindowsInsetsLayout = null;
    target.scrollView = null;
    target.exchangeCoinLayout = null;
    target.exchangeBuckLayout = null;

    viewExchangeCoin.setOnClickListener(null);
    viewExchangeCoin = null;
    viewExchangeBuck.setOnClickListener(null);
    viewExchangeBuck = null;
    ((TextView) viewCoinInput).removeTextChangedListener(coinInputTextWatcher);
    coinInputTextWatcher = null;
    viewCoinInput = null;
    ((TextView) viewBuckInput).removeTextChangedListener(buckInputTextWatcher);
    buckInputTextWatcher = null;
    viewBuckInput = null;
    viewRetry.setOnClickListener(null);
    viewRetry = null;
    viewRoot.setOnClickListener(null);
    viewRoot = null;
  }
}
