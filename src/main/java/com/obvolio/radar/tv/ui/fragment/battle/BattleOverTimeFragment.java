package com.obvolio.radar.tv.ui.fragment.battle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvolio.livestreaming.R;

/**
 * A PK invite or random match that nobody took in time; the streamer may start over.
 */
public class BattleOverTimeFragment extends BattleBaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_battle_over_time, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_restart).setOnClickListener(v -> battleViewModel.restartIfOver());
    }
}
