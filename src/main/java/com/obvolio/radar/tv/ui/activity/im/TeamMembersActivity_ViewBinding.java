/*
 * Looks up the member list and the letter index in the given view by id and assigns them to the
 * activity's fields; unbind clears both fields and throws if it is called a second time.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.present.uikit.common.ui.liv.LetterIndexView;

public class TeamMembersActivity_ViewBinding implements Unbinder {
  private TeamMembersActivity target;

  public TeamMembersActivity_ViewBinding(TeamMembersActivity target, View source) {
    this.target = target;

    // ButterKnife's required lookup throws if the id is missing or the view has another type; the
    // quoted field name goes into that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.livIndex = Utils.findRequiredViewAsType(source, R.id.liv_index, "field 'livIndex'", LetterIndexView.class);
  }

  @Override
  public void unbind() {
    TeamMembersActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.livIndex = null;
  }
}
