package com.obvolio.radar.tv.partner.ui.fragment;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * Declares only the toolbar and title fields its binder fills.
 */
public class NoMemberFragment extends ImmersiveFragment {
    Toolbar mToolbar;

    TextView tvTitle;

    void onInviteButtonClick() {
        throw null;
    }
}
