package com.obvolio.radar.tv.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obvolio.radar.tv.ui.fragment.RankFragment;

import java.util.List;

/**
 * getItem returns the list element at index i, and getCount returns the list size, or 0 for a
 * null list.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<RankFragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<RankFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }
}
