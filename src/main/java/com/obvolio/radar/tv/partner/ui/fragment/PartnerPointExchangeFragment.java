/*
 * Shows a partner's earned money, available money, available points and the coin and buck exchange
 * limits, and lets the user exchange an entered amount through a confirmation dialog that passes
 * the raw input to ExchangePresenter. The presenter is created in onCreate, attached and asked for
 * data in onViewCreated, and reports back through the MemberView callbacks. showPartnerInfo stores
 * the ExchangeInfo whose rates the two input handlers need. Keyboard handling shares state between
 * the inset listeners, the size listener and autoScrollTask: a large bottom inset or a shrink of
 * the wrapper marks a scroll as pending. The task then polls until the layout is shorter than
 * windowHeight and scrolls the focused field into view, and messages stay up for three seconds on
 * the same Handler.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.appbar.CollapseTextColorListener;
import com.obvolio.radar.tv.mvp.listener.view.MemberView;
import com.obvolio.radar.tv.mvp.presenter.ExchangePresenter;
import com.obvolio.radar.tv.mvp.util.TimeFormatUtil;
import com.obvolio.radar.tv.partner.bean.ExchangeInfo;
import com.obvolio.radar.tv.util.DensityUtils;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.widget.FitSystemFrameLayout;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class PartnerPointExchangeFragment extends ImmersiveFragment implements MemberView {
  // total time to wait for the layout to shrink (ms)
  private int pollTotalMs = 1 * 1000;
  // poll interval (ms)
  private int pollIntervalMs = 100;
  /**
   * Number of re-posts autoScrollTask has made while waiting for the layout to shrink;
   * startAutoScroll resets it.
   */
  private int pollCount = 0;

  /**
   * Created in onCreate rather than with the view, so it outlives view recreation; its view is
   * attached in onViewCreated.
   */
  private ExchangePresenter exchangePresenter;
  /**
   * Null until showPartnerInfo runs; both input handlers read their exchange rate from it.
   */
  private ExchangeInfo pointInfo;

  Toolbar mToolbar;
  TextView tvTitle;

  AppBarLayout appBar;
  CollapsingToolbarLayout collapsingLayout;
  Button btnExchangeCoin;
  Button btnExchangeBuck;

  TextView tvEarnedAmount;
  TextView tvAvailableAmount;
  TextView tvAvailablePoint;
  TextView tvCoinExchangeLimit;
  TextView tvBuckExchangeLimit;

  EditText etCoin;
  EditText etBuck;

  TextView tvCoin;
  TextView tvBuck;

  RelativeLayout rlProgress;
  RelativeLayout rlRetry;
  Button btnRetry;
  TextView tvMsg;
  TextView tvMessage2;

  FitSystemFrameLayout fitWindowsInsetsLayout;
  NestedScrollView scrollView;
  View exchangeCoinLayout;
  View exchangeBuckLayout;

  private Unbinder unbinder;

  private Dialog dialog;
  /**
   * Created lazily by startAutoScroll or by the message methods, whichever runs first, and shared
   * by the scroll task and the hide-message task.
   */
  private Handler handler;

  /**
   * Posted three seconds after each message; every new message removes it first, so the newer
   * message gets the full delay.
   */
  private Runnable hideMessageTask = new Runnable() {
    @Override public void run() {
      hideMessage();
    }
  };

  /**
   * Bottom inset from the latest inset callback; it is compared with 70dp to decide whether the
   * keyboard is up.
   */
  private int insetBottom;
  /**
   * Height of the wrapper at its first global layout, taken as the full height with no keyboard.
   * It stays 0 until then, which keeps the size listener from treating early changes as the
   * keyboard.
   */
  private int windowHeight;
  /** Space kept below the focused field, 10dp. */
  private int scrollMargin;

  /**
   * Scroll position captured when each auto-scroll starts; it is restored when the wrapper grows
   * back to windowHeight.
   */
  private int savedScrollY;

  /**
   * True while the keyboard is considered shown and the focused field should be scrolled into view.
   */
  private boolean scrollPending;

  /**
   * True once large bottom insets have been reported; size changes are then ignored.
   */
  private boolean largeInsetsSeen;

  /**
   * True once the keyboard was detected from a layout size change; inset callbacks are then ignored.
   */
  private boolean keyboardLocked;

  /**
   * Scrolls the focused input's row so that its bottom sits scrollMargin above the visible bottom
   * of scrollView, but only once the layout has actually shrunk.
   */
  private Runnable autoScrollTask = new Runnable() {
    @Override public void run() {

      if (isScrollPending()) {
        // A scroll view still at full height means the keyboard resize hasn't landed yet. The task
        // retries every pollIntervalMs, at most pollTotalMs / pollIntervalMs = 10 times, then
        // gives up silently.
        if (scrollView.getHeight() >= windowHeight) {
          if (pollCount < (pollTotalMs * 1f / pollIntervalMs)) {
            pollCount++;
            handler.postDelayed(this, pollIntervalMs);
          }
          return;
        }

        // Only the two exchange inputs are handled; with neither focused, nothing scrolls.
        final View editField;
        if (etCoin.isFocused()) {
          editField = exchangeCoinLayout;
        } else if (etBuck.isFocused()) {
          editField = exchangeBuckLayout;
        } else {
          return;
        }
        // Converted once and cached; 10dp is 30px at a density of 3.
        if (scrollMargin == 0) {
          scrollMargin = DensityUtils.dpToPx(10f);
        }

        // Example: row Y 900, row height 120, view height 700 and margin 30 give 900 - (700 - 30 -
        // 120) = 350. That puts the row's bottom at 670, 30px above the visible bottom.
        int scrollBy =
            (int) (editField.getY() - (scrollView.getHeight() - scrollMargin - editField.getHeight()));
        scrollView.scrollTo(0, scrollBy);
      }
    }
  };

  private boolean isApi21OrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  private void loadPointInfo() {
    exchangePresenter.loadPartnerInfo();
  }

  private boolean isScrollPending() {
    return scrollPending;
  }

  /**
   * Restarts polling by dropping any queued attempt, resetting the retry count and remembering the
   * current scroll for a later restore. The no-argument Handler uses the calling thread's looper.
   */
  private void startAutoScroll() {
    if (handler == null) {
      handler = new Handler();
    }
    handler.removeCallbacks(autoScrollTask);
    pollCount = 0;
    savedScrollY = scrollView.getScrollY();
    if (isScrollPending()) {
      handler.postDelayed(autoScrollTask, pollIntervalMs);
    }
  }

  /**
   * Mirrors showMessageView: on API 21+ with tv_message2 present, that view is hidden and
   * immersive mode is left; otherwise tvMsg is hidden.
   */
  private void hideMessage() {
    if (tvMessage2 != null && isApi21OrLater()) {
      tvMessage2.setVisibility(View.GONE);
      exitImmersiveMode();
    } else if (tvMsg != null) {
      tvMsg.setVisibility(View.GONE);
    }
  }

  /**
   * Removing the pending hide first keeps an older message's timer from hiding this one early.
   */
  private void showMessage(String message) {
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    handler.removeCallbacks(hideMessageTask);

    showMessageView(message);

    handler.postDelayed(hideMessageTask, 3 * 1000L);
  }

  /**
   * tvMessage2 is only looked up on API 21+, so older devices always take the tvMsg branch.
   */
  private void showMessageView(String message) {
    if (tvMessage2 != null && isApi21OrLater()) {
      tvMessage2.setText(message);
      tvMessage2.setVisibility(View.VISIBLE);

      enterImmersiveMode();
    } else {
      tvMsg.setText(message);
      tvMsg.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Does nothing when no view in the activity has focus.
   */
  private void hideKeyboard() {
    if (getActivity().getCurrentFocus() != null) {
      InputMethodManager inputManager =
          (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }
  }

  private String formatPoints(long points) {
    return TimeFormatUtil.formatNumber(points);
  }

  /**
   * Installs three keyboard detectors and records windowHeight. The inset listeners set
   * largeInsetsSeen, which turns off size-based detection, and size-based detection sets
   * keyboardLocked, which turns off the inset listeners, so whichever fires first owns detection.
   */
  private void setupInsetsListeners() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
      fitWindowsInsetsLayout.setApplyWindowInsetsListener(new FitSystemFrameLayout.ApplyWindowInsetsListener() {
        @Override public void onApplyWindowInsets(View v, WindowInsets insets) {

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && !keyboardLocked) {
            // A bottom inset above 70dp is taken as the keyboard; smaller insets restore full
            // height and clear the pending scroll.
            insetBottom = insets.getSystemWindowInsetBottom();
            if (insetBottom > DensityUtils.dpToPx(70f)) {
              scrollPending = true;
              largeInsetsSeen = true;
              // Shrinks only from full height, so repeated inset callbacks don't subtract the
              // inset twice.
              if (fitWindowsInsetsLayout.getHeight() == windowHeight) {
                fitWindowsInsetsLayout.getLayoutParams().height = windowHeight - insetBottom;
              }
              startAutoScroll();
            } else {
              if (fitWindowsInsetsLayout.getHeight() < windowHeight) {
                fitWindowsInsetsLayout.getLayoutParams().height = windowHeight;
              }
              scrollPending = false;
            }
          }
        }
      });

      // Same logic as the WindowInsets listener above, fed through the Rect-based fitSystemWindows
      // path instead.
      fitWindowsInsetsLayout.setFitSystemWindowsListener(new FitSystemFrameLayout.FitSystemWindowsListener() {
        @Override public void onFitSystemWindows(Rect insets) {
          if (!keyboardLocked) {
            insetBottom = insets.bottom;

            // Large bottom insets are taken as the keyboard being shown
            if (insetBottom > DensityUtils.dpToPx(70f)) {
              scrollPending = true;
              largeInsetsSeen = true;
              if (fitWindowsInsetsLayout.getHeight() == windowHeight) {
                // Shrink the wrapper by the inset height so the keyboard doesn't cover the fields
                fitWindowsInsetsLayout.getLayoutParams().height = windowHeight - insetBottom;
              }
              startAutoScroll();
            } else {
              if (fitWindowsInsetsLayout.getHeight() < windowHeight) {
                fitWindowsInsetsLayout.getLayoutParams().height = windowHeight;
              }
              scrollPending = false;
            }
          }
        }
      });
    }
    // Fallback for when insets never report the keyboard: a shrink after scrollView is laid out
    // and windowHeight is known counts as the keyboard opening.
    fitWindowsInsetsLayout.setSizeChangedListener(new FitSystemFrameLayout.SizeChangedListener() {
      @Override public void onLayoutSizeChanged(int w, int h, int oldw, int oldh) {
        if (!largeInsetsSeen) {
          if (ViewCompat.isLaidOut(scrollView) && h < oldh && windowHeight > 0) {
            scrollPending = true;
            keyboardLocked = true;
            startAutoScroll();
          } else {
            scrollPending = false;
          }
        }
        // Growing back exactly to windowHeight counts as the keyboard closing, so the position
        // saved by startAutoScroll is restored whichever detector was active.
        if (oldh > 0 && h > oldh && h == windowHeight) {
          scrollView.scrollTo(0, savedScrollY);
        }
      }
    });

    fitWindowsInsetsLayout.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            // Removed after the first pass so that windowHeight keeps the pre-keyboard height.
            fitWindowsInsetsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            windowHeight = fitWindowsInsetsLayout.getHeight();
          }
        });
  }

  @Override public void showRetry() {
  }

  @Override public void hideRetry() {
    rlRetry.setVisibility(View.GONE);
  }

  /**
   * Runs on every text change of etBuck through the binding's TextWatcher. Example with a rate of
   * 100: "2.5" shows "250" and enables the button, while "0.001" gives "0.1" and keeps it disabled
   * because the result starts with 0.
   */
  void onBuckInputChanged() {
    try {
      String buckAmount = etBuck.getText().toString();
      if (!buckAmount.isEmpty()) {
        // Before showPartnerInfo stores pointInfo, this call throws; the catch only logs, leaving
        // the label and button unchanged.
        String convertedPoint = formatConvertedPoint(buckAmount, pointInfo.getExchangeBuck());
        tvBuck.setText(convertedPoint);
        // An empty result means the input couldn't be parsed, and a leading 0 means the converted
        // value is below 1; either one disables the button.
        if (!convertedPoint.isEmpty() && !convertedPoint.startsWith("0")) {
          btnExchangeBuck.setEnabled(true);
        } else {
          btnExchangeBuck.setEnabled(false);
        }
      } else {
        tvBuck.setText("");
        btnExchangeBuck.setEnabled(false);
      }
    } catch (Exception e) {
      LogUtil.log("debug_log", "PartnerPointExchangeFra,onBuckInputChanged: ", e);
    }
  }

  void onButtonRetryClick() {
    loadPointInfo();
  }

  /**
   * Same as onBuckInputChanged, but for etCoin with the coin rate and the coin button.
   */
  void onCoinInputChanged() {
    try {
      String coinAmount = etCoin.getText().toString();
      if (!coinAmount.isEmpty()) {
        String convertedPoint = formatConvertedPoint(coinAmount, pointInfo.getExchangeCoin());
        tvCoin.setText(convertedPoint);
        if (!convertedPoint.isEmpty() && !convertedPoint.startsWith("0")) {
          btnExchangeCoin.setEnabled(true);
        } else {
          btnExchangeCoin.setEnabled(false);
        }
      } else {
        tvCoin.setText("");
        btnExchangeCoin.setEnabled(false);
      }
    } catch (Exception e) {
      LogUtil.log("debug_log", "PartnerPointExchangeFra,onCoinInputChanged: ", e);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    exchangePresenter = new ExchangePresenter();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View contentView =
        inflater.inflate(R.layout.fragment_partner_point_exchange_v3, container, false);
    unbinder = ButterKnife.bind(this, contentView);
    // On older API levels tvMessage2 stays null and messages fall back to tvMsg.
    if (isApi21OrLater()) {
      tvMessage2 = (TextView) contentView.findViewById(R.id.tv_message2);
    }

    appBar.addOnOffsetChangedListener(
        new CollapseTextColorListener(collapsingLayout, getResources().getColor(R.color.partner_action_bar_expand_text),
            getResources().getColor(R.color.partner_action_bar_collapse_text), tvTitle));

    // Both buttons stay disabled until an input converts to a value of at least 1.
    btnExchangeCoin.setEnabled(false);
    btnExchangeBuck.setEnabled(false);
    // Must follow binding, since the listeners are attached to bound views.
    setupInsetsListeners();

    return contentView;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Stops a queued auto-scroll from touching views that unbind is about to null.
    if (handler != null) {
      handler.removeCallbacks(autoScrollTask);
    }
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    // Nulls every bound view field, so nothing that runs after this may touch them.
    unbinder.unbind();
  }

  /**
   * Hides the keyboard and asks for confirmation, showing the converted buck value. Yes sends the
   * raw etBuck text, not the converted value, to claimGoods, and the dialog can only be closed by
   * its buttons.
   */
  void onExchangeBuck() {
    hideKeyboard();
    dialog = DialogUtil.showTwoButtonDialog(getContext(), null,
        getString(R.string.msg_exchange_buck, tvBuck.getText().toString()), "Yes",
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            exchangePresenter.claimGoods(etBuck.getText().toString());
          }
        }, "Cancel", null);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
  }

  /**
   * Coin counterpart of onExchangeBuck, sending etCoin's text to exchangeGoods.
   */
  void onExchangeCoin() {
    hideKeyboard();
    dialog = DialogUtil.showTwoButtonDialog(getContext(), null,
        getString(R.string.msg_exchange_coin, tvCoin.getText().toString()), "Yes",
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            exchangePresenter.exchangeGoods(etCoin.getText().toString());
          }
        }, "Cancel", null);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
  }

  void onRootLayoutClick() {
    hideKeyboard();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    exchangePresenter.setView(this);
    loadPointInfo();
  }

  /**
   * Same timed display as showMessage; showWarning and showToast both route here.
   */
  public void showErrorMessage(String msg) {
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    handler.removeCallbacks(hideMessageTask);

    showMessageView(msg);

    handler.postDelayed(hideMessageTask, 3 * 1000L);
  }

  @Override public void hideProgress() {
    rlProgress.setVisibility(View.GONE);
  }

  @Override public void showProgress() {
    rlProgress.setVisibility(View.VISIBLE);
  }

  @Override public void showWarning(String msg) {
    showErrorMessage(msg);
  }

  @Override public void showToast(String msg) {
    showErrorMessage(msg);
  }

  /**
   * Multiplies the entered amount by the integer rate in BigDecimal and formats it US-style, with
   * thousands commas and at most three fraction digits. Example: "1234.5" at rate 10 gives
   * "12,345". Text that can't be parsed, such as ".", throws, is logged and yields "".
   */
  private String formatConvertedPoint(String amount, int exchangeRate) {
    String formattedAmount = "";
    try {
      if (!amount.isEmpty()) {
        BigDecimal inputAmount = new BigDecimal(amount);
        BigDecimal dollarAmount = inputAmount.multiply(BigDecimal.valueOf(exchangeRate));
        formattedAmount = NumberFormat.getInstance(Locale.US).format(dollarAmount);
      }
    } catch (Exception e) {
      LogUtil.log("debug_log", "PartnerPointExchangeFra,getConvertedPoint: ", e);
    }

    return formattedAmount;
  }

  /**
   * Stores info for the rate lookups, then fills the summary labels. Limits are shown as plain
   * numbers, while money and points go through TimeFormatUtil.
   */
  @Override public void showPartnerInfo(ExchangeInfo info) {
    pointInfo = info;

    tvEarnedAmount.setText(getString(R.string.partner_exchange_earned_money,
        TimeFormatUtil.formatAmount(info.getTotalMoney())));
    tvAvailableAmount.setText(getString(R.string.partner_exchange_available_money,
        TimeFormatUtil.formatAmount(info.getAvailableMoney())));
    tvAvailablePoint.setText(formatPoints(info.getAvailablePoints()));
    tvBuckExchangeLimit.setText(String.valueOf(info.getMaximumBuck()));
    tvCoinExchangeLimit.setText(String.valueOf(info.getMaximumCoin()));
  }

  /**
   * Both results show the same success text; the returned info is not used here.
   */
  @Override public void showExchangeResult(ExchangeInfo info) {
    showMessage(getString(R.string.partner_exchange_success_message));
  }

  @Override public void showClaimResult(ExchangeInfo info) {
    showMessage(getString(R.string.partner_exchange_success_message));
  }
}
