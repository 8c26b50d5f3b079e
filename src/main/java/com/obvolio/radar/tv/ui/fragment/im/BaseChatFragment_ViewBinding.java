/*
 * Fills the four BaseChatFragment fields that ButterKnife manages by looking each up by id in the
 * inflated view, and clears them again on unbind.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class BaseChatFragment_ViewBinding implements Unbinder {
    private BaseChatFragment target;

    public BaseChatFragment_ViewBinding(BaseChatFragment target, View source) {
        this.target = target;

        // Required lookups throw if the id is missing or has the wrong type.
        target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
        target.viewExt = Utils.findRequiredView(source, R.id.ll_ext, "field 'viewExt'");
        target.tvUnreadCount = Utils.findRequiredViewAsType(source, R.id.tv_unread_count, "field 'tvUnreadCount'", TextView.class);
        target.tvNewMessageCount = Utils.findRequiredViewAsType(source, R.id.tv_new_count, "field 'tvNewMessageCount'", TextView.class);
    }

    @Override
    public void unbind() {
        BaseChatFragment target = this.target;
        // Because target is nulled on the first call, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPhoto = null;
        target.viewExt = null;
        target.tvUnreadCount = null;
        target.tvNewMessageCount = null;
    }
}
