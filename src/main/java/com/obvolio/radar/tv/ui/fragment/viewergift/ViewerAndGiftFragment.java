/*
 * Builds a side panel with two tabs, viewers and gifts, backed by a ViewPager. The pager holds a
 * ViewerListFragment for the room id and a GiftListFragment for the anchor id, both read from
 * arguments in onCreate. initViews runs from onActivityCreated, after the view exists. It sizes
 * the panel to 80% of screen width, aligned right, gives each tab a custom icon-and-title view and
 * recolors titles on selection. The viewer tab title shows the total reported by the viewer list.
 * show and hide slide a caller-supplied view along X, and show also posts the event that makes
 * both lists reload page 1.
 */
package com.obvolio.radar.tv.ui.fragment.viewergift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.util.SubscriptionHub;

import java.util.ArrayList;
import java.util.List;

public class ViewerAndGiftFragment extends Fragment {

    private String roomId;
    private String anchorId;
    /**
     * Only show and hide change this flag, and isShowing reports it.
     */
    private boolean visible = false;
    private View container;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Title view of the first tab; the count listener set at the end of initViews appends the
     * viewer total to it.
     */
    private TextView viewerCountText;

    private void initViews() {
        container = getView().findViewById(R.id.viewer_and_gift_container);
        // post defers the block to the view's message queue. For example, a 1080-pixel-wide screen
        // gives a width of 864.
        container.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
                int widthPixels = App.getAppContext().getResources().getDisplayMetrics().widthPixels;
                params.width = (int) (widthPixels * 0.8);
                params.gravity = Gravity.RIGHT;
            }
        });
        tabLayout = (TabLayout) getView().findViewById(R.id.stream_viewer_and_gift_tab_layout);
        viewPager = (ViewPager) getView().findViewById(R.id.stream_viewer_and_gift_view_pager);
        tabLayout.setupWithViewPager(viewPager);
        List<Fragment> fragments = new ArrayList<>();
        ViewerListFragment viewerListFragment = ViewerListFragment.newInstance(roomId);
        fragments.add(viewerListFragment);
        // The gift tab receives anchorId, which GiftListFragment stores under its own "id" key.
        fragments.add(GiftListFragment.newInstance(anchorId));

        // Uses this fragment's child manager, since the tab fragments are nested inside it.
        FragmentManager manager = getChildFragmentManager();
        ViewerAndGiftPagerAdapter adapter = new ViewerAndGiftPagerAdapter(manager, fragments);
        viewPager.setAdapter(adapter);
        final int selectedColor = Color.parseColor("#ee2668");
        final int unSelectedColor = Color.parseColor("#a9a9a9");
        final String viewerTitle = getString(R.string.livestream_viewers_viewing);
        final String giftTitle = getString(R.string.livestream_viewers_gifting);

        // The loop runs after setAdapter, so getTabAt finds one tab per page. Index 0 is the
        // viewer tab and index 1 the gift tab, matching the order the fragments were added.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = LayoutInflater.from(getContext()).inflate(R.layout.tab_layout_custom_title, null);
            tab.setCustomView(customView);
            ImageView icon = customView.findViewById(R.id.icon_tab_layout);
            TextView titleTv = customView.findViewById(R.id.tv_tab_layout);
            // keep the title view on the tab so the selection listener can recolor it
            tab.setTag(titleTv);
            if (i == 0) {
                icon.setImageResource(R.drawable.selector_viewer_list_title);
                titleTv.setText(viewerTitle);
                // The viewer title starts in the selected color and the gift title in grey,
                // matching the pager's first page. The listener below keeps the colors in step
                // after that.
                titleTv.setTextColor(selectedColor);
                viewerCountText = titleTv;
            } else if (i == 1) {
                icon.setImageResource(R.drawable.selector_gift_list_title);
                titleTv.setText(giftTitle);
                titleTv.setTextColor(unSelectedColor);
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab must carry its title TextView as its tag, as set in the loop above,
                // for this cast to work.
                TextView titleTv = (TextView) tab.getTag();
                titleTv.setTextColor(selectedColor);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView titleTv = (TextView) tab.getTag();
                titleTv.setTextColor(unSelectedColor);
            }
        });
        // Each viewer-list response passes its total here. For example, a total of 37 makes the
        // title the viewer string followed by "(37)".
        viewerListFragment.setViewerCountListener(new ViewerListFragment.ViewerCountListener() {
            @Override
            public void onViewerCountChanged(int count) {
                if (viewerCountText != null) {
                    viewerCountText.setText(viewerTitle + "(" + count + ")");
                }
            }
        });
    }

    public ViewerAndGiftFragment() {
        // Required empty public constructor
    }

    public boolean isShowing() {
        return visible;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews calls getView() and getContext(), so it runs here, after onCreateView has
        // produced the view.
        initViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getArguments().getString("roomId");
        anchorId = getArguments().getString("anchorId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_viewer_and_gift, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public static ViewerAndGiftFragment newInstance(String roomId, String anchorId) {
        Bundle args = new Bundle();
        ViewerAndGiftFragment fragment = new ViewerAndGiftFragment();
        args.putString("roomId", roomId);
        args.putString("anchorId", anchorId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Marks the panel hidden at once, then slides the view right by its own width over 100 ms. The
     * view is set to GONE only when the animation ends, so it stays visible while it slides out.
     */
    public void hide(final View container) {
        visible = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationX", 0, container.getWidth());
        animator.setDuration(100);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                container.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Makes the view visible before sliding it from its width offset back to 0. It then posts true
     * on the refresh channel, and both list fragments answer that by reloading page 1.
     */
    public void show(View container) {
        visible = true;
        container.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationX", container.getWidth(), 0);
        animator.setDuration(100);
        animator.start();
        SubscriptionHub.getInstance().post("event_update_viewer_and_gift", true);
    }

    /**
     * Serves the given list of tab fragments by position; getCount returns 0 for a null list.
     */
    public class ViewerAndGiftPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public ViewerAndGiftPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // PagerAdapter's default returns null, so the tab text comes from the custom views set
            // in initViews.
            return super.getPageTitle(position);
        }
    }
}
