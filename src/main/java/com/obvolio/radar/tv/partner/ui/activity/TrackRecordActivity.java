/*
 * Hosts TrackRecordFragment for one user id. createIntent stores the id under "ARG_KEY_UID", and
 * onCreate passes that extra to TrackRecordFragment.newInstance on a fresh start. Swipe-back is
 * on.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.partner.ui.fragment.TrackRecordFragment;

public class TrackRecordActivity extends PartnerBaseActivity {
    /**
     * TrackRecordActivity_ViewBinding assigns these three fields. They are not read anywhere in
     * this activity.
     */
    RecyclerView rvMembers;
    Toolbar mToolbar;
    TextView tvTitle;
    /**
     * The key is shared with onCreate. A missing extra reaches the fragment as null.
     */
    public static Intent createIntent(Context context, String uid) {
        Intent intent=new Intent(context, TrackRecordActivity.class);
        intent.putExtra("ARG_KEY_UID",uid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_partner_layout);
        if (savedInstanceState==null){
            addFragment(R.id.fragmentContainer, TrackRecordFragment.newInstance(getIntent().getStringExtra("ARG_KEY_UID")));
        }
    }

    @Override
    public boolean isEnableSwipeBack() {
        return true;
    }
}
