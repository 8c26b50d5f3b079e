/*
 * Holds a toolbar and a title view, and opens the partner invite screen when its invite button is
 * clicked. NoMemberFragment_ViewBinding sets those fields.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obvolio.radar.tv.ui.activity.partner.PartnerInviteActivity;

public class NoMemberFragment extends ImmersiveFragment {
    Toolbar mToolbar;

    TextView tvTitle;

    void onInviteButtonClick() {
        startActivity(new Intent(getContext(), PartnerInviteActivity.class));
    }
}
