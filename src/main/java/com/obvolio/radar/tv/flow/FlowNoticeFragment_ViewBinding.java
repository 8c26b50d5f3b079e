/*
 * Assigns the fragment's list and swipe-refresh views by id when the fragment binds its inflated
 * layout. unbind drops both references.
 */
package com.obvolio.radar.tv.flow;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;

public class FlowNoticeFragment_ViewBinding implements Unbinder {
  private FlowNoticeFragment target;

  public FlowNoticeFragment_ViewBinding(FlowNoticeFragment target, View source) {
    this.target = target;

    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xrecycler_view, "field 'xRecyclerView'", XRecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FlowNoticeFragment target = this.target;
    // The target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
