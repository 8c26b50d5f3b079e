/*
 * Hosts the emoji picker shown in the chat screen's extension area: a ViewPager sized to fit three
 * rows of emotions, paging over EmotionItemFragment pages. Only one page is built, and it holds
 * every emotion from EmojiTable. The page-change and radio-group callbacks are implemented with
 * empty bodies.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.fragment.BaseFragment;
import com.obvolio.radar.tv.util.EmojiTable;
import com.obvolio.radar.tv.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class EmotionFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emotion, container, false);
        // Binding here fills viewPager before onViewCreated reads it.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // three rows of emotions, each row a seventh of the screen width
        layoutParams.height =
                (int) (ScreenUtil.getScreenWidth(getActivity()) / 7f * 3f + getResources().getDimensionPixelOffset(R.dimen.vp_emotion_padding) * 2 + getResources().getDimensionPixelOffset(R.dimen.spacing_emotion) * 2);
        viewPager.setLayoutParams(layoutParams);
        List<BaseFragment> fragments = new ArrayList<BaseFragment>(3);
        fragments.add(EmotionItemFragment.newInstance(EmojiTable.getEmotions()));
        // The child fragment manager ties the pages to this fragment's lifecycle.
        viewPager.setAdapter(new EmotionPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Serves the fixed list of page fragments in order; the page count is the list size.
     */
    class EmotionPagerAdapter extends FragmentStatePagerAdapter {
        List<BaseFragment> fragments;


        public EmotionPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
