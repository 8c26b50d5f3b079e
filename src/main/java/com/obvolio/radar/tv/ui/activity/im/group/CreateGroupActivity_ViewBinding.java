/*
 * Wires CreateGroupActivity's view fields to views found in a source view. Clicks on the three
 * group cards are routed to onViewClicked through debouncing listeners. unbind reverses both: it
 * clears the fields and detaches the listeners, and it may be called only once.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class CreateGroupActivity_ViewBinding implements Unbinder {
  private CreateGroupActivity target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * activity's own fields are cleared.
   */
  private View hashGroupView;

  private View localGroupView;

  private View privateGroupView;

  public CreateGroupActivity_ViewBinding(final CreateGroupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.rl_hash_group, "field 'rlHashGroup' and method 'onViewClicked'");
    target.rlHashGroup = Utils.castView(view, R.id.rl_hash_group, "field 'rlHashGroup'", CardView.class);
    hashGroupView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not start two
    // permission requests or activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_local_group, "field 'rlLocalGroup' and method 'onViewClicked'");
    target.rlLocalGroup = Utils.castView(view, R.id.rl_local_group, "field 'rlLocalGroup'", CardView.class);
    localGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_private_group, "field 'rlPrivateGroup' and method 'onViewClicked'");
    target.rlPrivateGroup = Utils.castView(view, R.id.rl_private_group, "field 'rlPrivateGroup'", CardView.class);
    privateGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The icon and description views are bound without listeners. Their state and text are set by
    // the activity itself.
    target.ivCircleHash = Utils.findRequiredViewAsType(source, R.id.iv_circle_hash, "field 'ivCircleHash'", ImageView.class);
    target.ivCircleLocal = Utils.findRequiredViewAsType(source, R.id.iv_circle_local, "field 'ivCircleLocal'", ImageView.class);
    target.ivCirclePrivate = Utils.findRequiredViewAsType(source, R.id.iv_circle_private, "field 'ivCirclePrivate'", ImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvDesc2 = Utils.findRequiredViewAsType(source, R.id.tv_desc2, "field 'tvDesc2'", TextView.class);
    target.tvDesc3 = Utils.findRequiredViewAsType(source, R.id.tv_desc3, "field 'tvDesc3'", TextView.class);
  }

  @Override
  public void unbind() {
    CreateGroupActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to the views. Any later use of them in
    // the activity then fails fast.
    target.rlHashGroup = null;
    target.rlLocalGroup = null;
    target.rlPrivateGroup = null;
    target.ivCircleHash = null;
    target.ivCircleLocal = null;
    target.ivCirclePrivate = null;
    target.tvDesc = null;
    target.tvDesc2 = null;
    target.tvDesc3 = null;

    hashGroupView.setOnClickListener(null);
    hashGroupView = null;
    localGroupView.setOnClickListener(null);
    localGroupView = null;
    privateGroupView.setOnClickListener(null);
    privateGroupView = null;
  }
}
