/*
 * Opens a screen that shows the flow for one hashtag. newHashTagIntent stores the tag under
 * "hashTag", and onCreate passes all of the intent's extras on to a HashTagFlowFragment.
 */
package com.obvolio.radar.tv.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.fragment.HashTagFlowFragment;
import com.obvolio.radar.tv.partner.ui.activity.PartnerBaseActivity;

public class HashTagActivity extends PartnerBaseActivity {

    public static Intent newHashTagIntent(Context context, String tagName) {
        return new Intent(context,HashTagActivity.class).putExtra("hashTag",tagName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fitsystem_layout);
        applyStatusBar(getWindow(), 1);
        // The fragment is added only on first creation. After recreation the restored one is
        // reused.
        if (savedInstanceState == null) {
            addFragment(R.id.fragmentContainer, HashTagFlowFragment.newInstance(getIntent().getExtras()));
        }
    }

}
