/*
 * Shows the audio room's guest seats in a three-column grid and forwards seat actions to the
 * shared view model. newInstance stores a client code in the arguments. onViewCreated builds the
 * grid, creates the adapter over a local list and observes the view model's guest slots. Each
 * emission is diffed against that list, the list is replaced in place and the changes are sent to
 * the adapter, so the adapter and the diff read the same list.
 */
package com.obvolio.radar.tv.ui.fragment.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.battle.model.SeatState;
import com.obvolio.radar.tv.ui.adapter.AudioUserAdapter;
import com.obvolio.radar.tv.ui.adapter.GridSpacingItemDecoration;
import com.obvolio.radar.tv.ui.adapter.PlayerStateDiffCallback;

import java.util.ArrayList;
import java.util.List;

public class AudioLiveFragment extends BaseAudioFragment {

    private AudioUserAdapter adapter;
    /**
     * Backing list held by the adapter; only the slot observer changes it, and only after
     * computing the diff.
     */
    private List<SeatState> users;

    public static AudioLiveFragment newInstance(int client) {
        AudioLiveFragment audioLiveFragment = new AudioLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("client", client);
        audioLiveFragment.setArguments(bundle);
        return audioLiveFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_live, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass call must come first because it assigns viewModel, which the listeners
        // and the observer below use.
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // GridLayoutManager extends LinearLayoutManager, so the orientation setter below applies
        // to this three-column grid.
        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        GridSpacingItemDecoration.Builder builder = new GridSpacingItemDecoration.Builder(getContext());
        builder.setVerticalSpacing(3f);
        builder.setHorizontalSpacing(3f);
        recyclerView.addItemDecoration(builder.build());

        users = new ArrayList<>();

        Bundle bundle = getArguments();
        // Without arguments no adapter or observer is attached, and the grid stays empty.
        if (bundle == null) {
            return;
        }
        // Client defaults to 1 when it is absent; a value of 2 enables the wave action below.
        int client = bundle.getInt("client", 1);
        adapter = new AudioUserAdapter(getContext(), users, client);
        adapter.setOnGuestActionListener(new AudioUserAdapter.OnGuestActionListener() {

            @Override
            public void onEndGuestConfirm(SeatState liveUserEntity, int position) {
                viewModel.onSlotAction(position, client);
            }

            @Override
            public void onGuestNameClick(SeatState liveUserEntity, int position) {
                viewModel.openUserProfile(liveUserEntity.getUserInfo().getUid());
            }

            @Override
            public void onWaveClick(SeatState liveUserEntity, int position) {
                if (client == 2) {
                    viewModel.setLinkMicState(1);
                }
            }

            @Override
            public void onMuteClick(SeatState liveUserEntity, int position) {
                viewModel.toggleMute(position);
            }

            @Override
            public void onRequestAudio() {
                viewModel.requestAudioGuest();
            }
        });
        recyclerView.setAdapter(adapter);
        viewModel.getGuestSlots().observe(getViewLifecycleOwner(), newData -> {
            // The diff must be computed before clearing, since the callback compares the old
            // contents of users with newData.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new PlayerStateDiffCallback(users, newData));
            users.clear();
            users.addAll(newData);
            diffResult.dispatchUpdatesTo(adapter);
        });
    }
}
