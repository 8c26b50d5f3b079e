/*
 * Binds FriendRequestActivity's views from the inflated layout and routes clicks to
 * target.onClick. The clicks come from the ignore and accept buttons, the right navigation text,
 * the select-all row and the back icon. Each listener is a DebouncingOnClickListener, which drops
 * a click that arrives too soon after the previous one. Every clickable view is kept in a field of
 * this class so that unbind can detach its listener. unbind clears the target's fields and
 * listeners, and throws if it is called twice.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;

public class FriendRequestActivity_ViewBinding implements Unbinder {
    private FriendRequestActivity target;

    /**
     * These references are kept apart from the target's fields so that their listeners can still
     * be removed after those fields are set to null. The back icon has no field on the target.
     */
    private View ignoreView;
    private View acceptView;
    private View navigationRightView;
    private View allView;
    private View navigationLeftView;

    /**
     * target is final so that the anonymous listeners can capture it. They call the activity's
     * single onClick, which switches on the view id.
     */
    public FriendRequestActivity_ViewBinding(final FriendRequestActivity target, View source) {
        this.target = target;

        target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.x_recycler_view, "field 'xRecyclerView'", XRecyclerView.class);
        // The view is looked up once, then cast for the field and given the listener. The error
        // text names both the field and the method, so a missing or mistyped view fails with a
        // clear message.
        View view = Utils.findRequiredView(source, R.id.tv_ignore, "field 'tvIgnore' and method 'onClick'");
        target.tvIgnore = Utils.castView(view, R.id.tv_ignore, "field 'tvIgnore'", TextView.class);
        ignoreView = view;
        ignoreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_accept, "field 'tvAccept' and method 'onClick'");
        target.tvAccept = Utils.castView(view, R.id.tv_accept, "field 'tvAccept'", TextView.class);
        acceptView = view;
        acceptView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llActionBottom = Utils.findRequiredViewAsType(source, R.id.ll_action_bottom, "field 'llActionBottom'", LinearLayout.class);
        target.navigationMiddleTv = Utils.findRequiredViewAsType(source, R.id.navigation_middle_tv, "field 'navigationMiddleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.navigation_right_tv, "field 'navigationRightTv' and method 'onClick'");
        target.navigationRightTv = Utils.castView(view, R.id.navigation_right_tv, "field 'navigationRightTv'", TextView.class);
        navigationRightView = view;
        navigationRightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivAll = Utils.findRequiredViewAsType(source, R.id.iv_all, "field 'ivAll'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_all, "field 'llAll' and method 'onClick'");
        target.llAll = Utils.castView(view, R.id.ll_all, "field 'llAll'", LinearLayout.class);
        allView = view;
        allView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The back icon is bound only for its click. No target field receives it.
        view = Utils.findRequiredView(source, R.id.navigation_left_iv, "method 'onClick'");
        navigationLeftView = view;
        navigationLeftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Target fields are cleared before the listeners are detached, and each held view is also set
     * to null, so no reference to the activity stays behind.
     */
    @Override
    public void unbind() {
        FriendRequestActivity target = this.target;
        // A second unbind throws here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.xRecyclerView = null;
        target.tvIgnore = null;
        target.tvAccept = null;
        target.llActionBottom = null;
        target.navigationMiddleTv = null;
        target.navigationRightTv = null;
        target.ivAll = null;
        target.llAll = null;

        ignoreView.setOnClickListener(null);
        ignoreView = null;
        acceptView.setOnClickListener(null);
        acceptView = null;
        navigationRightView.setOnClickListener(null);
        navigationRightView = null;
        allView.setOnClickListener(null);
        allView = null;
        navigationLeftView.setOnClickListener(null);
        navigationLeftView = null;
    }
}
