/*
 * Shows an anchor's contribution list as the single page of a tabbed view pager. The anchor id and
 * the profile options are taken from the launch intent and handed to the page's fragment as
 * arguments.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.fragment.contribution.ContributionFragment;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.TabIndicator;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 记录列表
 */

public class RecordsActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabIndicator tabIndicator;
    private Fragment recordsFragment;
    private FragmentPagerAdapter pagerAdapter;
    private String anchorId;
    private boolean canOpenProfile;
    private int profileType;

    /**
     * Tab titles line up with fragments by index, so this list must hold one entry per fragment
     * added in initViews.
     */
    private List<String> titles = Arrays.asList("Contribute List"
    );
    private List<Fragment> fragments = new ArrayList<>();

    // 标题
    private NavigationView navigationView;

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.contribution_list));
        tabIndicator = (TabIndicator) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        recordsFragment = new ContributionFragment();
        // The adapter reads this list, so the fragment must be added before the adapter is set on
        // the pager.
        fragments.add(recordsFragment);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }


            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setTabTiles(titles);
        // Links the tabs to the pager and selects the first page.
        tabIndicator.setViewPager(viewPager, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        // Views are built first, so the fragment exists when its arguments are set below.
        initViews();

        anchorId = getIntent().getStringExtra("records_get_anchorid");
        // Defaults apply when the caller sent no extras: profiles can be opened and the type is 0.
        canOpenProfile = getIntent().getBooleanExtra("can_open_profile", true);
        profileType = getIntent().getIntExtra("profile_type", 0);
        LogUtil.log("debug_log", "RecordsActivity--> 主播id=" + anchorId);
        // Without an anchor id, the fragment gets no arguments and no analytics event is logged.
        if (TextUtils.isEmpty(anchorId)) {

            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("records_get_anchorid", anchorId);
        bundle.putBoolean("can_open_profile", canOpenProfile);
        bundle.putInt("profile_type", profileType);

        recordsFragment.setArguments(bundle);

        // Records that the contribution list was opened, tagged with the current user's uid, or an
        // empty string when no user is loaded.
        Answers.getInstance().logCustom(new CustomEvent(
                "Open Contribute List").putCustomAttribute("uid",
                App.userInfo == null ? "" : App.userInfo.getUid())
        );
    }

    /**
     * Builds the intent with the same extra keys that onCreate reads, so callers do not need to
     * know those keys.
     */
    public static void launch(Context context, String anchorId, boolean canOpenProfile,
                              int profileType) {
        Intent intent = new Intent(context, RecordsActivity.class);
        intent.putExtra("records_get_anchorid", anchorId);
        intent.putExtra("can_open_profile", canOpenProfile);
        intent.putExtra("profile_type", profileType);
        context.startActivity(intent);
    }
}
