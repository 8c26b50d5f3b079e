/*
 * Binds the activity's list, ignore button and accept button from the layout, and routes taps on
 * both buttons to the activity's onClick. A required view that is missing fails at bind time with
 * the field's description. It keeps its own references to the two button views so unbind can
 * remove their listeners; after unbind it holds no views or target.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class AcceptFriendRequestChatActivity_ViewBinding implements Unbinder{

    private AcceptFriendRequestChatActivity target;

    private View ignoreView;
    private View acceptView;

    public AcceptFriendRequestChatActivity_ViewBinding(AcceptFriendRequestChatActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        View viewignore = Utils.findRequiredView(source, R.id.tv_ignore, "field 'tvIgnore' and method 'onClick'");
        target.tvIgnore = Utils.castView(viewignore, R.id.tv_ignore, "field 'tvIgnore'", TextView.class);
        this.ignoreView = viewignore;
        // DebouncingOnClickListener drops rapid repeat taps before they reach onClick.
        viewignore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View viewAccept = Utils.findRequiredView(source, R.id.tv_accept, "field 'tvAccept' and method 'onClick'");
        target.tvAccept = Utils.castView(viewAccept, R.id.tv_accept, "field 'tvAccept'", TextView.class);
        this.acceptView = viewAccept;
        viewAccept.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AcceptFriendRequestChatActivity _temp = target;
        // A second unbind throws, because target is cleared on the first call.
        if (_temp == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        _temp.recyclerView = null;
        _temp.tvIgnore = null;
        _temp.tvAccept = null;

        ignoreView.setOnClickListener(null);
        ignoreView = null;
        acceptView.setOnClickListener(null);
        acceptView = null;
    }
}
