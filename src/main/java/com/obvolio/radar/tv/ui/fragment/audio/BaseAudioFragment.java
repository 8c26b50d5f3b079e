/*
 * Gives audio fragments an activity-scoped LiveStreamViewModel, set in onViewCreated, and calls
 * onAuthError whenever its auth-error LiveData emits true.
 */
package com.obvolio.radar.tv.ui.fragment.audio;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.obvolio.radar.tv.battle.LiveStreamViewModel;
import com.obvolio.radar.tv.ui.fragment.BaseFragment;

public class BaseAudioFragment extends BaseFragment {

    protected LiveStreamViewModel viewModel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping to the activity lets the fragments of that activity share one view model
        // instance.
        viewModel = new ViewModelProvider(requireActivity()).get(LiveStreamViewModel.class);
        viewModel.getAuthErrorLiveData().observe(getViewLifecycleOwner(), auth -> {
            if (auth) {
                onAuthError();
            }
        });
    }
}
