package com.obvolio.radar.tv.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.k;

import com.obvolio.radar.tv.ui.fragment.RankFragment;

import java.util.List;

/**
 * c returns the list element at index i, and a returns the list size, or 0 for a null list.
 */
public class TabPagerAdapter extends k {
    private List<RankFragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<RankFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment c(int i) {
        return fragments.get(i);
    }

    @Override
    public int a() {
        return fragments != null ? fragments.size() : 0;
    }
}
