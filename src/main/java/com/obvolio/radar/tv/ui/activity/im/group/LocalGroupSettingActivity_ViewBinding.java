/*
 * Connects LocalGroupSettingActivity's two image fields to the views with ids iv_avatar and
 * iv_avatar_bg in the given root. The lookup fails if either view is absent or not an ImageView,
 * and unbind clears both fields exactly once.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class LocalGroupSettingActivity_ViewBinding implements Unbinder {
    private LocalGroupSettingActivity target;

    public LocalGroupSettingActivity_ViewBinding(LocalGroupSettingActivity target, View source) {
        this.target = target;
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.ivAvatarBg = Utils.findRequiredViewAsType(source, R.id.iv_avatar_bg,"field 'ivAvatarBg'", ImageView.class);
    }

    @Override
    public void unbind() {
        LocalGroupSettingActivity target = this.target;
        if (target == null) {
            // A second unbind throws, because the first one nulls target.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.ivAvatar = null;
            target.ivAvatarBg = null;
        }
    }
}
