/*
 * Binds the views of a SelectImageActivity layout to the activity's fields and sends debounced
 * clicks on rl_bottom to the activity's onClick. unbind clears those references and removes the
 * listener.
 */
package com.obvolio.radar.tv.ui.activity.image;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class SelectImageActivity_ViewBinding implements Unbinder {
  private SelectImageActivity target;

  private View source;

  public SelectImageActivity_ViewBinding(SelectImageActivity target, View source) {
    this.target = target;

    View view;
    // The Utils.findRequired* calls throw IllegalStateException when an id is missing, so the
    // layout must contain all four ids.
    target.tvFolder = Utils.findRequiredViewAsType(source, R.id.tv_folder, "field 'tvFolder'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom' and method 'onClick'");
    target.rlBottom = Utils.castView(view, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    // Keeps the rl_bottom view, not the root, so unbind can detach the click listener it set.
    this.source = view;
    // The debouncing listener ignores repeat clicks that arrive before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.recyclerViewFolder = Utils.findRequiredViewAsType(source, R.id.recycler_view_folder, "field 'recyclerViewFolder'", RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectImageActivity target = this.target;
    // unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFolder = null;
    target.rlBottom = null;
    target.recyclerViewFolder = null;
    target.mRecyclerView = null;

    source.setOnClickListener(null);
    source = null;
  }
}
