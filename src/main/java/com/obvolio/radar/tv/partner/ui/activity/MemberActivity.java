/*
 * Hosts MemberFragment for a single member. createIntent packs a MemberBean into the intent under
 * "member_item". onCreate colors the status bar, inflates the shared partner container and adds
 * the fragment built from that same extra.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.partner.ui.fragment.MemberFragment;

public class MemberActivity extends PartnerBaseActivity {
    /**
     * The bean travels as a Serializable, so MemberBean must stay serializable. The key must match
     * the one read in onCreate.
     */
    public static Intent createIntent(Context context,MemberBean memberBean) {
        Intent intent=new Intent(context,MemberActivity.class);
        intent.putExtra("member_item",memberBean);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.setStatusBarColor exists only from API 21. Older devices keep the default status
        // bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.partner_action_bar));
        }
        setContentView(R.layout.activity_base_partner_layout);
        // The fragment is added only on a fresh start. After recreation the FragmentManager
        // restores the existing MemberFragment, and adding again would stack a second copy.
        if (savedInstanceState==null){
            addFragment(R.id.fragmentContainer, MemberFragment.newInstance((MemberBean) getIntent().getSerializableExtra("member_item")));
        }
    }

    @Override
    public boolean isEnableSwipeBack() {
        return true;
    }
}
