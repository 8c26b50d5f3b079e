/*
 * ButterKnife binding for the IM search screen. The constructor assigns seven view fields and
 * attaches debouncing click listeners to the back arrow, clear button and cancel text, each
 * forwarding to the activity's onClick; unbind reverses both.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class IMSearchActivity_ViewBinding implements Unbinder {
  private IMSearchActivity target;

  /**
   * The clicked views are kept so unbind can detach their listeners.
   */
  private View searchBackView;

  private View searchClearView;

  private View cancelView;

  public IMSearchActivity_ViewBinding(IMSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id; the description string is what the error
    // names.
    view = Utils.findRequiredView(source, R.id.search_back, "field 'searchBack' and method 'onClick'");
    target.searchBack = Utils.castView(view, R.id.search_back, "field 'searchBack'", ImageView.class);
    searchBackView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search_clear, "field 'searchClear' and method 'onClick'");
    target.searchClear = Utils.castView(view, R.id.search_clear, "field 'searchClear'", ImageView.class);
    searchClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.liveSearch = Utils.findRequiredViewAsType(source, R.id.live_search, "field 'liveSearch'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.llNoResult = Utils.findRequiredViewAsType(source, R.id.no_result, "field 'llNoResult'", LinearLayout.class);
    // tv_cancel has no field in the activity; only its click is bound.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IMSearchActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBack = null;
    target.searchEditText = null;
    target.searchClear = null;
    target.liveSearch = null;
    target.recyclerView = null;
    target.llSearch = null;
    target.llNoResult = null;

    // Listeners are removed because they capture the activity; leaving them on would keep it
    // reachable from the views.
    searchBackView.setOnClickListener(null);
    searchBackView = null;
    searchClearView.setOnClickListener(null);
    searchClearView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
