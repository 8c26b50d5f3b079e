/*
 * Connects GuestListFragment to its inflated layout. The constructor looks up each required view
 * by id, writes it into the fragment's fields, and routes the begin, invite and OK buttons to the
 * fragment's onClick through debouncing listeners. The three clickable views are kept here so
 * unbind can detach their listeners and clear every field it set.
 */
package com.obvolio.radar.tv.guest.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class GuestListFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private GuestListFragment host;
    private View beginView;
    private View inviteView;
    private View okView;

    /**
     * Each lookup is required, so a layout missing any of these ids fails here with a message
     * naming the field or method.
     */
    public GuestListFragment_ViewBinding(final GuestListFragment target, View source) {
        host = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);

        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);

        target.tvInvite1 = Utils.findRequiredViewAsType(source, R.id.tv_invite1, "field 'tvInvite1'", TextView.class);

        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);

        target.tvGuestCount = Utils.findRequiredViewAsType(source, R.id.tv_guest_count, "field 'tvGuestCount'", TextView.class);

        View beginButton = Utils.findRequiredView(source, R.id.tv_begin, "field 'tvBegin' and method 'onClick'");
        // The begin view is both stored as a field and given a click handler, so it is found once
        // and then cast to TextView.
        target.tvBegin = Utils.castView(beginButton, R.id.tv_begin, "field 'tvBegin'", TextView.class);
        beginView = beginButton;

        // The debouncing listener drops rapid repeat taps before they reach the fragment's
        // onClick.
        beginButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
            }
        });

        View inviteButton = Utils.findRequiredView(source, R.id.tv_invite2, "method 'onClick'");
        inviteView = inviteButton;

        inviteButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
            }
        });

        View okButton = Utils.findRequiredView(source, R.id.tv_ok, "method 'onClick'");
        okView = okButton;

        okButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
            }
        });
    }

    @Override
    public void unbind() {
        GuestListFragment target = host;
        // Calling unbind a second time throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        host = null;
        target.recyclerView = null;
        target.llEmpty = null;
        target.tvInvite1 = null;
        target.llContent = null;
        target.tvGuestCount = null;
        target.tvBegin = null;

        // Removing the listeners drops the references the anonymous listeners hold to the
        // fragment.
        beginView.setOnClickListener(null);
        beginView = null;

        inviteView.setOnClickListener(null);
        inviteView = null;

        okView.setOnClickListener(null);
        okView = null;
    }
}
