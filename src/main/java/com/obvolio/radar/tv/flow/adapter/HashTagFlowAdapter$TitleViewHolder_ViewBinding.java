/*
 * Binds the single title TextView into a TitleViewHolder and releases it on unbind(), which throws
 * if called a second time.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvolio.livestreaming.R;

public class HashTagFlowAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private HashTagFlowAdapter.TitleViewHolder target;

  public HashTagFlowAdapter$TitleViewHolder_ViewBinding(HashTagFlowAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    // Throws if the source view has no TextView with the tv_title id.
    target.tvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    HashTagFlowAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
