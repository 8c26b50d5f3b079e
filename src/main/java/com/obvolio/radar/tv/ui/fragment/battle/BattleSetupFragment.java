/*
 * Hosts the battle flow as a sequence of child fragments in fl_container. It starts with mode
 * selection and swaps the child whenever the shared view model emits a battle event string. It
 * also caches the latest battle info, because the playing and victory steps are built from its uid
 * and user name. Tapping the placeholder area posts false on the event_battle_view_visible channel
 * of SubscriptionHub.
 */
package com.obvolio.radar.tv.ui.fragment.battle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.battle.model.UserInfo2;
import com.obvolio.radar.tv.util.SubscriptionHub;

/**
 * 比赛设置的 fragment
 */
public class BattleSetupFragment extends BattleBaseFragment {
    /**
     * This is the child manager, so every step fragment lives inside this fragment and reaches the
     * same activity-scoped view models through BattleBaseFragment.
     */
    private FragmentManager fragmentManager;
    private TextView titleView;
    /**
     * Starts as an empty UserInfo2, so a playing or victory event that arrives before any battle
     * info still has an object to read.
     */
    private UserInfo2 battleInfo = new UserInfo2();


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_battle_setup, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.placeholder_view).setOnClickListener(view1 -> SubscriptionHub.getInstance().post("event_battle_view_visible", false));

        titleView = view.findViewById(R.id.tv_title);
        fragmentManager = getChildFragmentManager();
        BattleSelectModeFragment selectModeFragment = new BattleSelectModeFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_container, selectModeFragment);
        transaction.commit();

        battleViewModel.getBattleInfoLiveData().observe(this, battleInfo -> this.battleInfo = battleInfo);

        battleViewModel.getBattleEventLiveData().observe(this, pkEvent -> {
            // Only the victory step hides the title. This runs before the switch, so even an
            // unrecognized event sets the title's visibility.
            titleView.setVisibility(TextUtils.equals(pkEvent, "event_battle_victory") ? View.GONE : View.VISIBLE);
            FragmentTransaction transactionChild = fragmentManager.beginTransaction();
            switch (pkEvent) {
                case "event_battle_start":
                    transactionChild.replace(R.id.fl_container, new BattleConnectFragment());
                    break;

                case "event_battle_reject":
                case "event_battle_be_reject":
                case "event_battle_restart":
                case "event_battle_cancel":
                case "event_battle_end":
                    // Each of these events goes back to a fresh mode selection, for example after
                    // event_battle_end.
                    transactionChild.replace(R.id.fl_container, new BattleSelectModeFragment());
                    break;

                case "event_battle_dare":
                    transactionChild.replace(R.id.fl_container, new BattleDareFragment());
                    break;

                case "event_battle_playing":
                    // Reads battleInfo when the event arrives, so it uses whatever battle info was
                    // emitted last.
                    transactionChild.replace(R.id.fl_container, BattleForfeitFragment.newInstance(battleInfo.getUid()));
                    break;

                case "event_battle_over_time":
                    transactionChild.replace(R.id.fl_container, new BattleOverTimeFragment());
                    break;

                case "event_battle_victory":
                    transactionChild.replace(R.id.fl_container, BattleVictoryFragment.newInstance(battleInfo.getUname()));
                    break;

                case "event_battle_invited":
                    transactionChild.replace(R.id.fl_container, new BattleInviteFragment());
                    break;
                default:
                    // Unknown events return before commit, which leaves the begun transaction
                    // unused and the current child in place.
                    return;

            }

            transactionChild.commit();
        });
    }


}
