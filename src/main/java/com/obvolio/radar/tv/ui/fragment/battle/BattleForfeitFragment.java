/*
 * Shows the forfeit step of a battle: a toggleable check image and an end button that calls
 * surrenderPk on the shared BattleViewModel with the current check state.
 */
package com.obvolio.radar.tv.ui.fragment.battle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvolio.livestreaming.R;

public class BattleForfeitFragment extends BattleBaseFragment {
    /**
     * Starts false for each new instance and flips on every tap of iv_remind; the end button reads
     * it at the moment of its own tap.
     */
    private boolean checked = false;

    public BattleForfeitFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the uid in the arguments Bundle under "battleUid", which the framework keeps across
     * fragment recreation, unlike constructor parameters.
     */
    public static BattleForfeitFragment newInstance(String battleUid) {
        BattleForfeitFragment fragment = new BattleForfeitFragment();
        Bundle args = new Bundle();
        args.putString("battleUid", battleUid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_battle_forfeit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivRemind = view.findViewById(R.id.iv_remind);
        ivRemind.setOnClickListener(v -> {
            checked = !checked;
            // The drawable follows the flag, so after two taps the image is back to
            // battle_invite_uncheck and surrenderPk would receive false.
            ivRemind.setBackgroundResource(checked ? R.drawable.battle_invite_check
                    : R.drawable.battle_invite_uncheck);
        });
        View tvEnd = view.findViewById(R.id.tv_end);
        tvEnd.setOnClickListener(v -> battleViewModel.surrenderPk(checked));
    }

}
