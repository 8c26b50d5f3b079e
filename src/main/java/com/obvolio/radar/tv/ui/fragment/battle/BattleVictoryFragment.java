/*
 * Shows the victory message naming the opponent who forfeited, taken from the arguments Bundle
 * that newInstance fills.
 */
package com.obvolio.radar.tv.ui.fragment.battle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvolio.livestreaming.R;

public class BattleVictoryFragment extends BattleBaseFragment {

    private String userName;

    public BattleVictoryFragment() {
        // Required empty public constructor
    }

    /**
     * Passing the name through arguments rather than a field lets it survive when the framework
     * recreates the fragment with the empty constructor.
     */
    public static BattleVictoryFragment newInstance(String userName) {
        BattleVictoryFragment fragment = new BattleVictoryFragment();
        Bundle args = new Bundle();
        args.putString("userName", userName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_battle_victory, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            userName = arguments.getString("userName");
        }
        TextView tvContent = view.findViewById(R.id.tv_tip);
        // Example: newInstance("Player1") shows "Player1 forfeited and you won the battle!"; with
        // no arguments userName stays null and the text starts with "null".
        tvContent.setText(userName + " forfeited and you won the battle!");
    }

}
