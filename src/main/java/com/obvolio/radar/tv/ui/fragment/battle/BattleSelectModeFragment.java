/*
 * Lets the user choose between random and friends battles by keeping three things in step: the
 * ViewPager page, the radio button and the view model's pkType. Page 0 holds BattleRandomFragment
 * and matches rb_random and pkType 2; page 1 holds BattleFriendsFragment and matches rb_friends
 * and pkType 1. A swipe checks the radio button, the radio change sets the page and pkType, and
 * the pkType observer sets the page and the tip text. Each step asks for the state the others
 * already hold.
 */
package com.obvolio.radar.tv.ui.fragment.battle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.adapter.FragmentListAdapter;

import java.util.Arrays;

public class BattleSelectModeFragment extends BattleBaseFragment {


    public BattleSelectModeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_battle_select_mode, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RadioGroup typeGroup = view.findViewById(R.id.rg_battle_select_type);
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        TextView tipView = view.findViewById(R.id.tv_select_tip);
        BattleRandomFragment randomFragment = new BattleRandomFragment();
        BattleFriendsFragment friendsFragment = new BattleFriendsFragment();
        viewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), Arrays.asList(randomFragment, friendsFragment)));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    typeGroup.check(R.id.rb_random);
                } else {
                    typeGroup.check(R.id.rb_friends);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        typeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_random) {
                viewPager.setCurrentItem(0);
                // Example: tapping rb_random moves to page 0 and sets pkType 2, and the observer
                // then shows the battle_random tip.
                battleViewModel.getPkTypeLiveData().setValue(2);

            } else {
                viewPager.setCurrentItem(1);
                battleViewModel.getPkTypeLiveData().setValue(1);
            }
        });

        battleViewModel.getPkTypeLiveData().observe(this, pkType -> {
            // Values other than 1 and 2 leave the page and the tip unchanged.
            switch (pkType) {
                case 1:
                    viewPager.setCurrentItem(1);
                    tipView.setText(R.string.battle_friends);
                    break;

                case 2:
                    viewPager.setCurrentItem(0);
                    tipView.setText(R.string.battle_random);
                    break;
            }
        });

        battleViewModel.muteEnabled.observe(this, aBoolean -> {
            // A true muteEnabled value requests the online friend list; false does nothing.
            if (aBoolean) {
                battleViewModel.loadFriendsOnline();
            }
        });

    }
}
