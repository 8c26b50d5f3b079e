/*
 * Hosts PartnerPointExchangeFragment in the shared partner container, with swipe-back on. The
 * fragment is added only on a fresh start.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.os.Bundle;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.partner.ui.fragment.PartnerPointExchangeFragment;

public class PartnerPointExchangeActivity extends PartnerBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_partner_layout);
        // On recreation the FragmentManager restores the fragment, so adding again would duplicate
        // it.
        if (savedInstanceState==null){
            addFragment(R.id.fragmentContainer, new PartnerPointExchangeFragment());
        }
    }

    @Override
    public boolean isEnableSwipeBack() {
        return true;
    }
}
