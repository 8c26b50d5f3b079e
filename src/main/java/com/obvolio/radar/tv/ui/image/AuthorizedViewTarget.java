/*
 * Delivers a Glide-loaded avatar drawable into an AuthorizedView and switches its verification
 * badge on or off from the flag passed at construction.
 */
package com.obvolio.radar.tv.ui.image;

import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.obvolio.radar.tv.ui.view.AuthorizedView;

public class AuthorizedViewTarget extends ViewTarget<AuthorizedView, GlideDrawable> {
    /**
     * Never changed, so every load applies badge type 1.
     */
    private int authorizedImageType = 1;
    private int authorized;

    public AuthorizedViewTarget(AuthorizedView view,int authorized) {
        super(view);
        this.authorized=authorized;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
        AuthorizedView authorizedView = this.view;
        authorizedView.setHeadImage(resource.getCurrent());
        // Only the value 1 shows the badge; any other value hides it, but the badge type is still
        // applied below.
        if (authorized== 1){ //已认证
            authorizedView.setAuthorizedImageVisibility(View.VISIBLE);
        }else {
            authorizedView.setAuthorizedImageVisibility(View.GONE);
        }
        authorizedView.setAuthorizedImage(authorizedImageType);
    }
}
