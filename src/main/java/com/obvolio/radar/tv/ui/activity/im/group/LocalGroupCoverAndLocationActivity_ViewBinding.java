/*
 * Connects LocalGroupCoverAndLocationActivity's four view fields to the inflated layout and sends
 * clicks on the photo, address and create views to its onViewClicked. It keeps those three views
 * so unbind can detach their listeners again. The constructor does all the binding, and unbind
 * clears it exactly once.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class LocalGroupCoverAndLocationActivity_ViewBinding implements Unbinder {
    private LocalGroupCoverAndLocationActivity target;

    private View photoView;
    private View addressView;
    private View createView;

    /**
     * Every lookup is a required one, so a layout missing any of these ids throws here instead of
     * leaving a null field in the activity.
     */
    public LocalGroupCoverAndLocationActivity_ViewBinding(final LocalGroupCoverAndLocationActivity target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto' and method 'onViewClicked'");
        target.ivPhoto = Utils.castView(view, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
        photoView = view;
        // Each of the three listeners passes the tapped view on, and onViewClicked tells the views
        // apart by id; the debouncing listener filters out rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'onViewClicked'");
        target.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
        addressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_create, "field 'tvCreate' and method 'onViewClicked'");
        target.tvCreate = Utils.castView(view, R.id.tv_create, "field 'tvCreate'", TextView.class);
        createView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tvTitle only receives text, so it is bound without a click listener.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        LocalGroupCoverAndLocationActivity target = this.target;
        // Clearing target first makes a second unbind call throw IllegalStateException instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPhoto = null;
        target.tvAddress = null;
        target.tvCreate = null;
        target.tvTitle = null;

        photoView.setOnClickListener(null);
        photoView = null;
        addressView.setOnClickListener(null);
        addressView = null;
        createView.setOnClickListener(null);
        createView = null;
    }
}
