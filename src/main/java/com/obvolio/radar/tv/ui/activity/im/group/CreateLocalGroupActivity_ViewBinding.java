/*
 * Generated ButterKnife binding for CreateLocalGroupActivity. It looks up the two text fields, the
 * next button, the category RecyclerView and the scroll view by id, sends taps on tv_next to
 * onViewClicked, and clears all of them in unbind.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.widget.ObservableScrollView;

public class CreateLocalGroupActivity_ViewBinding implements Unbinder {
  private CreateLocalGroupActivity target;

  /**
   * Held so unbind can detach the click listener without going through the target field it has
   * already set to null.
   */
  private View tvNextView;

  public CreateLocalGroupActivity_ViewBinding(final CreateLocalGroupActivity target,
      View source) {
    this.target = target;

    View view;
    target.etGroupName = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'etGroupName'", EditText.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
    // findRequiredView fails, naming both the field and the method, when tv_next is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    // Debouncing filters rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ObservableScrollView.class);
  }

  @Override
  public void unbind() {
    CreateLocalGroupActivity target = this.target;
    // Unbinding twice throws because target is cleared on the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.etGroupName = null;
    target.etDesc = null;
    target.tvNext = null;
    target.recyclerView = null;
    target.scrollView = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    tvNextView.setOnClickListener(null);
    tvNextView = null;
  }
}
