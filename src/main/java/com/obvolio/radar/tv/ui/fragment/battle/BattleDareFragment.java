package com.obvolio.radar.tv.ui.fragment.battle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvolio.livestreaming.R;

/**
 * The dare phase after a PK's result: the time left of it, and quitting the PK at once.
 */
public class BattleDareFragment extends BattleBaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_battle_dare, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView countdown = view.findViewById(R.id.tv_dare_countdown);
        battleViewModel.getRestCountdownLiveData().observe(getViewLifecycleOwner(),
                millis -> countdown.setText(getString(R.string.battle_dare_countdown, millis / 1000L)));
        view.findViewById(R.id.tv_end).setOnClickListener(v -> battleViewModel.surrenderOrExit());
    }
}
