/*
 * Binds NearbyFragment's views with ButterKnife. The constructor looks up each required view in
 * source and assigns it to the target's field. It also attaches debounced listeners to the three
 * function icons, and each listener calls onFuncItemClick. It keeps references to those clickable
 * views so unbind can detach their listeners. unbind clears the target's fields and the kept
 * views, and a second call throws.
 */
package com.obvolio.radar.tv.ui.fragment.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;

public class NearbyFragment_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind; null means the bindings are already released.
     */
    private NearbyFragment target;

    /**
     * Kept so that unbind can remove the listener set on this view.
     */
    private View createGroupView;

    private View startStreamingView;

    private View sendFlowView;

    public NearbyFragment_ViewBinding(final NearbyFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType fails if the id is missing or the view is not of the given class;
        // the description string names the field in that error.
        target.nearbyRecyclerview = Utils.findRequiredViewAsType(source, R.id.nearby_recyclerview, "field 'nearbyRecyclerview'", RecyclerView.class);
        target.discoverPullRefresh = Utils.findRequiredViewAsType(source, R.id.discover_pull_refresh, "field 'discoverPullRefresh'", PullRefreshLayout.class);
        target.flNearbyFuncContainer = Utils.findRequiredViewAsType(source, R.id.nearby_func_container, "field 'flNearbyFuncContainer'", FrameLayout.class);
        target.flFuncOverlay = Utils.findRequiredViewAsType(source, R.id.itv_isolate_touch_event, "field 'flFuncOverlay'", FrameLayout.class);
        // Lookup and cast are split so the same view can be stored in the field and also kept for
        // removing its listener.
        View view = Utils.findRequiredView(source, R.id.iv_func_create_group, "field 'ivCreateGroup' and method 'onFuncItemClick'");
        target.ivCreateGroup = Utils.castView(view, R.id.iv_func_create_group, "field 'ivCreateGroup'", ImageView.class);
        createGroupView = view;
        // The debouncing listener drops repeat clicks that arrive before it re-enables itself, so
        // rapid taps reach onFuncItemClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFuncItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_func_start_streaming, "field 'ivStartStreaming' and method 'onFuncItemClick'");
        target.ivStartStreaming = Utils.castView(view, R.id.iv_func_start_streaming, "field 'ivStartStreaming'", ImageView.class);
        startStreamingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFuncItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_func_send_flow, "field 'ivSendFlow' and method 'onFuncItemClick'");
        target.ivSendFlow = Utils.castView(view, R.id.iv_func_send_flow, "field 'ivSendFlow'", ImageView.class);
        sendFlowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFuncItemClick(v);
            }
        });
        // Bound as a plain View because no specific type is requested.
        target.nearbyPermissionRoot = Utils.findRequiredView(source, R.id.nearby_no_location_permission_root, "field 'nearbyPermissionRoot'");
        target.nearbyLocationSettingsTv = Utils.findRequiredViewAsType(source, R.id.tv_nearby_location_permission, "field 'nearbyLocationSettingsTv'", TextView.class);
    }

    @Override
    public void unbind() {
        NearbyFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that a repeated unbind reaches the exception above.
        this.target = null;

        target.nearbyRecyclerview = null;
        target.discoverPullRefresh = null;
        target.flNearbyFuncContainer = null;
        target.flFuncOverlay = null;
        target.ivCreateGroup = null;
        target.ivStartStreaming = null;
        target.ivSendFlow = null;
        target.nearbyPermissionRoot = null;
        target.nearbyLocationSettingsTv = null;

        // Removing the listeners stops the views from keeping the fragment reachable.
        createGroupView.setOnClickListener(null);
        createGroupView = null;
        startStreamingView.setOnClickListener(null);
        startStreamingView = null;
        sendFlowView.setOnClickListener(null);
        sendFlowView = null;
    }
}
