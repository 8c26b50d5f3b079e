/*
 * Connects HashTagFlowFragment's four view fields to views in the inflated layout and clears them
 * again. ButterKnife.bind in the fragment's onCreateView creates this binder, and the fragment
 * calls the returned Unbinder from onDestroyView.
 */
package com.obvolio.radar.tv.flow.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class HashTagFlowFragment_ViewBinding implements Unbinder {
  private HashTagFlowFragment target;

  public HashTagFlowFragment_ViewBinding(HashTagFlowFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout change fails at bind time.
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'rlEmpty'", RelativeLayout.class);
    target.rvHashTag = Utils.findRequiredViewAsType(source, R.id.rv_hash_tag, "field 'rvHashTag'", RecyclerView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    HashTagFlowFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlEmpty = null;
    target.rvHashTag = null;
    target.topBar = null;
    target.tvTitle = null;
  }
}
