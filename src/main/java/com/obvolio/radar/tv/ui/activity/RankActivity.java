/*
 * Shows three ranking pages (daily, weekly, overall) in a swipeable pager under a tab strip, plus
 * a drop-down popup from the navigation bar's right icon that switches every page between a
 * streamer ranking and a contribution ranking. onCreate runs initViews before setListener, because
 * the listeners attach to views and popup entries that initViews assigns. Picking a popup entry
 * restyles both entries and the title, closes the popup, then gives each fragment the new user
 * type and asks it to reload.
 */
package com.obvolio.radar.tv.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.adapter.TabPagerAdapter;
import com.obvolio.radar.tv.ui.fragment.RankFragment;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.TabIndicator;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 展示榜单信息
 */
public class RankActivity extends BaseActivity implements View.OnClickListener {
    private NavigationView navigationView;
    private ViewPager viewPager;
    private TabIndicator tabIndicator;
    private FragmentPagerAdapter pagerAdapter;

    private ImageView navigationRightIcon;
    private PopupWindow popupWindow;

    private LinearLayout streamerRoot;
    private LinearLayout contributionRoot;

    private ImageView streamerIcon;
    private ImageView contributionIcon;
    private TextView streamerText;
    private TextView contributionText;

    private View popupView;

    /**
     * Tab titles; their count fixes how many fragments initFragments creates, and index 0, 1 and 2
     * map to the daily, weekly and overall fragments. Arrays.asList gives a fixed-size list, so it
     * cannot be added to.
     */
    private List<String> periodLabels = Arrays.asList("Daily", "Weekly", "Overall");
    /**
     * Filled once by initFragments and handed to the pager adapter, so refreshFragments reaches
     * the same fragment instances the pager shows.
     */
    private List<RankFragment> fragments = new ArrayList<>();

    private int currentPage;

    /**
     * 初始化榜单
     */
    private void initFragments() {
        // The size guard keeps fragments from being added a second time if this method runs again.
        if (fragments.size() <= 0) {
            // The lookup key is built the way FragmentPagerAdapter tags the fragment at position i
            // of this pager, which is how a fragment restored after recreation is found.
            for (int i = 0; i < periodLabels.size(); i++) {
                // A fragment restored by the fragment manager is reused so the pager and this list
                // hold the same instance.
                RankFragment fragment = (RankFragment) getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
                if (fragment == null) {
                    // Any index past 1 falls to the overall fragment, so adding a fourth label
                    // would create a second overall page.
                    fragment = i == 0 ? RankFragment.newInstance("daily")
                            : i == 1 ? RankFragment.newInstance("weekly")
                            : RankFragment.newInstance("overall");
                }
                fragments.add(fragment);
            }
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            // With three pages the offscreen limit keeps both non-visible pages attached, so
            // swiping does not tear any fragment down.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

            // Starts the tab strip on the first page.
            tabIndicator.setViewPager(viewPager, 0);
        }
    }

    /**
     * 添加ui
     */
    private void initViews() {
        findView();

        navigationView = findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.rank));
        navigationView.setRightIvVisible(true);
        navigationRightIcon = navigationView.getRightIv();
        viewPager = findViewById(R.id.rank_viewpager);
        tabIndicator = findViewById(R.id.rank_indicator);

        // Titles reach the tab strip before initFragments binds it to the pager.
        tabIndicator.setTabTiles(periodLabels);

        findViewById(R.id.framelayout_load_more);

        // Needs viewPager and tabIndicator assigned above, since it reads the pager id and binds
        // the indicator.
        initFragments();

        popupWindow = new PopupWindow(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.pop_period_rank_filter, null);
        popupWindow.setContentView(popupView);
        // Measuring with two zero specs (unspecified mode) gives the content its natural size
        // before it is ever shown; showPopup uses that width for its x offset.
        popupView.measure(0, 0);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a non-null background closes on a touch outside it or on back;
        // the transparent drawable leaves the layout's own look.
        popupWindow.setFocusable(true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setAnimationStyle(R.style.RankPopWindowAnimation);

        streamerRoot = popupView.findViewById(R.id.rank_pop_streamer_root);
        streamerIcon = popupView.findViewById(R.id.rank_pop_streamer_icon);
        streamerText = popupView.findViewById(R.id.rank_pop_streamer_text);

        contributionRoot = popupView.findViewById(R.id.rank_pop_contribution_root);
        contributionIcon = popupView.findViewById(R.id.rank_pop_contribution_icon);
        contributionText = popupView.findViewById(R.id.rank_pop_contribution_text);
    }

    /**
     * 更新榜单
     */
    private void updateTabs(boolean isCurrentSelect) {
        // Both branches set all four entry views, so exactly one entry is highlighted; true also
        // restores the rank title, false switches to the me_menu_top title.
        if (isCurrentSelect) {
            navigationView.setTitle(getResources().getString(R.string.rank));
            streamerIcon.setImageResource(R.drawable.icon_top_streamers_on);
            streamerText.setTextColor(ContextCompat.getColor(this,
                    R.color.colorTabTextSelected));

            contributionIcon.setImageResource(R.drawable.icon_top_contributors);
            contributionText.setTextColor(ContextCompat.getColor(this,
                    R.color.white));

        } else {
            navigationView.setTitle(getResources().getString(R.string.me_menu_top));
            streamerIcon.setImageResource(R.drawable.icon_top_streamers);
            streamerText.setTextColor(ContextCompat.getColor(this,
                    R.color.white));

            contributionIcon.setImageResource(R.drawable.icon_top_contributors_on);
            contributionText.setTextColor(ContextCompat.getColor(this,
                    R.color.colorTabTextSelected));

        }
        // The popup is closed whichever entry was picked.
        popupWindow.dismiss();
    }

    private void setListener() {
        navigationView.setClickCallback(new NavigationView.NavigationClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                showPopup(navigationRightIcon);
            }

            @Override
            public void onRightIconTwoClick() {

            }
        });

        streamerRoot.setOnClickListener(this);
        contributionRoot.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

    }

    /**
     * 刷新榜单
     */
    private void refreshFragments(String type) {
        // Every page, not only the visible one, switches type and reloads, so swiping after a
        // switch shows the same ranking kind.
        for (int i = 0; i < fragments.size(); i++) {
            RankFragment fragment = fragments.get(i);
            fragment.setUserType(type);
            fragment.loadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank_pop_streamer_root:
                // Restyling comes first and also closes the popup; the fragments then reload with
                // the chosen type.
                updateTabs(true);
                refreshFragments("streamer");
                break;
            case R.id.rank_pop_contribution_root:
                updateTabs(false);
                refreshFragments("consume");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_rank);

        initViews();
        setListener();
    }

    /**
     * 点击弹出pop
     */
    private void showPopup(View v) {
        // Makes the icon a toggle: tapping while the popup is open only closes it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        LogUtil.d("debug_log", "RankActivity --> popView.getMeasuredWidth = " + popupView.getMeasuredWidth() +
                "  v.getwidth =" + v.getWidth());

        // Shifts the popup left so its right edge lands 20 px right of the icon's centre; for a
        // popup 300 wide and an icon 48 wide, -300 + 24 + 20 = -256, putting the right edge at 44
        // px from the icon's left.
        int offsetX = -popupView.getMeasuredWidth() + v.getWidth() / 2 + 20;
        int offsetY = 0;
        popupWindow.showAsDropDown(v, offsetX, offsetY);
    }
}
