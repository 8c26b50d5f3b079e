/*
 * Starts a random battle match from a single button, which stays disabled from the tap until the
 * view model's actionResult reports a value.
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

public class BattleRandomFragment extends BattleBaseFragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_battle_random, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView start = view.findViewById(R.id.tv_start);
        start.setOnClickListener(v -> {
            battleViewModel.startRandomMatch();
            // Disabling right after the request blocks repeated taps; a true actionResult enables
            // the button again and a false one keeps it off.
            v.setEnabled(false);
        });

        // LiveData replays its latest value on observe, so the button starts in whatever state
        // actionResult last held.
        battleViewModel.actionResult.observe(getViewLifecycleOwner(), aBoolean -> {
            start.setEnabled(aBoolean);
        });
    }

}
