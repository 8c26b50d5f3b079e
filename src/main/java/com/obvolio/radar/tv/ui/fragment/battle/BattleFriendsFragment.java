/*
 * Lists friends who can be invited to a battle and starts an invite match when one is tapped. The
 * fragment owns one ArrayList that the BattleMemberAdapter also holds. Each emission of the view
 * model's friends data replaces that list's contents in place and then switches between the
 * recycler and the empty layout.
 */
package com.obvolio.radar.tv.ui.fragment.battle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.BattleFriendsResponse;
import com.obvolio.radar.tv.presenter.AuthErrorListener;
import com.obvolio.radar.tv.ui.adapter.BattleMemberAdapter;

import java.util.ArrayList;
import java.util.List;

public class BattleFriendsFragment extends BattleBaseFragment implements AuthErrorListener {

    private RecyclerView recyclerView;
    private BattleMemberAdapter adapter;
    /**
     * The adapter holds this same list object, so it is cleared and refilled rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<BattleFriendsResponse.DataBean> battleFriends;
    private View emptyView;

    public BattleFriendsFragment() {
    }

    /**
     * Needs emptyView and recyclerView to be looked up first. A null or empty list shows
     * layout_empty and hides the recycler; any item reverses that.
     */
    private void updateEmptyState() {
        boolean isEmpty = battleFriends == null || battleFriends.size() <= 0;
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_battle_friends, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recylerView_battle_list);
        emptyView = view.findViewById(R.id.layout_empty);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        battleFriends = new ArrayList<>();
        adapter = new BattleMemberAdapter(getContext(), battleFriends);
        adapter.setOnMemberClickListener(data -> {
            // Tapping a member passes that row's data to startInviteMatch on the shared view
            // model.
            battleViewModel.startInviteMatch(data);
        });
          adapter.setOnMemberActionListener(NoOpBattleMemberListener.INSTANCE);
        recyclerView.setAdapter(adapter);
        // Runs once before any data arrives, so the empty layout shows while the list is still
        // empty.
        updateEmptyState();
        battleViewModel.getFriendsLiveData().observe(this, bean -> {
            battleFriends.clear();
            battleFriends.addAll(bean.data);
            adapter.notifyDataSetChanged();
            updateEmptyState();
        });
    }

}
