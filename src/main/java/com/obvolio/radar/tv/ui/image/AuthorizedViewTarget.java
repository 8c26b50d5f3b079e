package com.obvolio.radar.tv.ui.image;

import android.view.View;

import com.bumptech.glide.load.i.e.b_2;
import com.bumptech.glide.s.i.c_2;
import com.bumptech.glide.s.j.k;
import com.obvolio.radar.tv.ui.view.AuthorizedView;

public class AuthorizedViewTarget extends k<AuthorizedView, b_2> {
    /**
     * Fixed at 1; nothing in this class changes it.
     */
    private int authorizedImageType = 1;
    private int authorized;

    public AuthorizedViewTarget(AuthorizedView view,int authorized) {
        super(view);
        this.authorized=authorized;
    }

    @Override
    public void a(b_2 resource, c_2<? super b_2> transition) {
        AuthorizedView authorizedView = this.b;
        authorizedView.setHeadImage(resource.getCurrent());
        // Only 1 shows the badge; any other value hides it.
        if (authorized== 1){ //已认证
            authorizedView.setAuthorizedImageVisibility(View.VISIBLE);
        }else {
            authorizedView.setAuthorizedImageVisibility(View.GONE);
        }
        authorizedView.setAuthorizedImage(authorizedImageType);
    }
}
