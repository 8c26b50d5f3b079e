/*
 * Fills SplashAdActivity's skip button and ad image fields from the inflated view by resource ID,
 * failing if either view is missing. unbind clears both fields and the stored target, and throws
 * if it is called a second time.
 */
package com.obvolio.radar.tv.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class SplashAdActivity_ViewBinding implements Unbinder {
    private SplashAdActivity target;

    public SplashAdActivity_ViewBinding(SplashAdActivity target, View source) {
        this.target = target;

        target.skipAdBtn = Utils.findRequiredView(source, R.id.ad_skip, "field 'skipAdBtn'");
        target.adImage = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'adImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        SplashAdActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.skipAdBtn = null;
        target.adImage = null;
    }
}
