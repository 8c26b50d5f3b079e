/*
 * Binds MemberFragment2's toolbar, title and expandable list fields to views found by id under a
 * source view, and clears them again on unbind. The constructor must run before unbind, and unbind
 * may run only once per binding.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class MemberFragment2_ViewBinding implements Unbinder {

  private MemberFragment2 target;

  public MemberFragment2_ViewBinding(MemberFragment2 target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is missing or the
    // view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.elvMember = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'elvMember'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    MemberFragment2 target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mToolbar = null;
    target.tvTitle = null;
    target.elvMember = null;
  }
}
