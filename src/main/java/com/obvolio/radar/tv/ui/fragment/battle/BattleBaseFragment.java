/*
 * Routes shared battle errors and auth failures to the user for every battle screen. On view
 * creation it gets the BattleViewModel and LiveStreamViewModel from the host activity's
 * ViewModelProvider, so each battle fragment in that activity works on the same two instances and
 * sees the same state. It then observes the auth-error flag and the error-result stream for the
 * life of the fragment's view, calling onAuthError or showing a toast. Subclasses get this by
 * calling super.onViewCreated before they use either view model.
 */
package com.obvolio.radar.tv.ui.fragment.battle;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.battle.BattleViewModel;
import com.obvolio.radar.tv.battle.LiveStreamViewModel;
import com.obvolio.radar.tv.ui.fragment.BaseFragment;
import com.obvolio.radar.tv.util.ToastUtil2;

public class BattleBaseFragment extends BaseFragment {

    /**
     * Null until onViewCreated runs, so subclasses must call super.onViewCreated before touching
     * it.
     */
    protected BattleViewModel battleViewModel;

    protected LiveStreamViewModel matchViewModel;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping to requireActivity rather than to the fragment lets sibling and child battle
        // fragments share one view model; requireActivity throws if the fragment is not attached.
        ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
        battleViewModel = viewModelProvider.get(BattleViewModel.class);
        matchViewModel = viewModelProvider.get(LiveStreamViewModel.class);
        battleViewModel.getAuthErrorLiveData().observe(getViewLifecycleOwner(), authError -> {
            if (authError) {
                onAuthError();
            }
        });

        battleViewModel.errorResult.observe(getViewLifecycleOwner(), errorResult -> {
            // Codes not listed here show no toast. For example, 4019 shows battle_unavail, 4030
            // shows battle_not_allowed, and 4040 shows a fixed English message.
            switch (errorResult.code) {
                case 4027:
                case 4028:
                case 4020:
                case 4025:
                case 4019:
                case 4021:
                    ToastUtil2.showToast(requireActivity(), getString(R.string.battle_unavail));
                    break;
                case 4030:
                    ToastUtil2.showToast(requireActivity(), getString(R.string.battle_not_allowed));
                    break;
                case 4035:
                    ToastUtil2.showToast(requireActivity(), getString(R.string.battle_unavail));
                    break;

                case 4039:
                case 4038:
                case 4037:
                case 4041:
                    ToastUtil2.showToast(requireActivity(), getString(R.string.battle_unavail));
                    break;
                case 4040:
                    ToastUtil2.showToast(requireActivity(), "Failed, this battle is cancelled by the other user.");
                    break;
                case 1004027:
                    ToastUtil2.showToast(requireActivity(), "Failed to cancel, battle matched.");
                    break;
                case 4036:
                    ToastUtil2.showToast(requireActivity(), "Failed, the other user has ended this battle.");
                    break;

            }
        });

    }

}
