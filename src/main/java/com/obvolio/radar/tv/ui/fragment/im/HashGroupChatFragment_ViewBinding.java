/*
 * Extends the base chat binding: the base constructor binds its views first, then recyclerView
 * from R.id.f_recycler_view and tvFlowEmpty from R.id.tv_flow_empty; unbind clears these two
 * before calling the base unbind.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;

public class HashGroupChatFragment_ViewBinding extends BaseChatFragment_ViewBinding {
  /**
   * A separate reference, set to null on unbind so that a second unbind throws.
   */
  private HashGroupChatFragment target2;

  public HashGroupChatFragment_ViewBinding(HashGroupChatFragment target, View source) {
    super(target, source);
    this.target2 = target;

    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.f_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvFlowEmpty = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_flow_empty, "field 'tvFlowEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    HashGroupChatFragment target = this.target2;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target2 = null;

    target.recyclerView = null;
    target.tvFlowEmpty = null;

    super.unbind();
  }
}
