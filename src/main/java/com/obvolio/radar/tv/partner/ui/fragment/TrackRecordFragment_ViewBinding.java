/*
 * Connects TrackRecordFragment's view fields to views found by id in the inflated layout, and
 * routes clicks on the retry button to onButtonRetryClick. The constructor does every lookup;
 * unbind nulls every field and removes the click listener so the fragment holds no view
 * references. Unbinding works only once per binding.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obvolio.livestreaming.R;

public class TrackRecordFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private TrackRecordFragment target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View retryView;

  public TrackRecordFragment_ViewBinding(final TrackRecordFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the id is missing from the
    // layout or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBar'", AppBarLayout.class);
    target.collapsingLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_layout, "field 'collapsingLayout'", CollapsingToolbarLayout.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_layout, "field 'emptyView'");
    target.dataContainer = Utils.findRequiredView(source, R.id.data_container, "field 'dataContainer'");
    target.rvList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rvList'", RecyclerView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    target.rlRetry = Utils.findRequiredViewAsType(source, R.id.rl_retry, "field 'rlRetry'", RelativeLayout.class);
    // Looked up once as a plain View for the listener, then cast to Button for the field.
    view = Utils.findRequiredView(source, R.id.bt_retry, "field 'btnRetry' and method 'onButtonRetryClick'");
    target.btnRetry = Utils.castView(view, R.id.bt_retry, "field 'btnRetry'", Button.class);
    retryView = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive before it re-enables
    // itself, so a fast double tap triggers one retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonRetryClick();
      }
    });
    target.ivHeadBackground = Utils.findRequiredViewAsType(source, R.id.iv_head_background, "field 'ivHeadBackground'", ImageView.class);
  }

  @Override
  public void unbind() {
    TrackRecordFragment target = this.target;
    // target is cleared just below, so a second call always ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tvTitle = null;
    target.appBar = null;
    target.collapsingLayout = null;
    target.emptyView = null;
    target.dataContainer = null;
    target.rvList = null;
    target.rlProgress = null;
    target.rlRetry = null;
    target.btnRetry = null;
    target.ivHeadBackground = null;

    retryView.setOnClickListener(null);
    retryView = null;
  }
}
