/*
 * Binds the four views of a post row into a FlowViewHolder and clears them again. The constructor
 * looks up each field by id in the inflated row. unbind() then drops both the holder reference and
 * its view fields.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvolio.livestreaming.R;

public class HashTagFlowAdapter$FlowViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. unbind() sets it to null, which marks the binding as used up.
   */
  private HashTagFlowAdapter.FlowViewHolder target;

  public HashTagFlowAdapter$FlowViewHolder_ViewBinding(HashTagFlowAdapter.FlowViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the row lacks the id or the id holds
    // another view type.
    target.ivImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_flow_image, "field 'ivImage'", ImageView.class);
    target.tvContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_flow_content, "field 'tvContent'", TextView.class);
    target.tvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HashTagFlowAdapter.FlowViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvContent = null;
    target.tvTitle = null;
    target.llContent = null;
  }
}
