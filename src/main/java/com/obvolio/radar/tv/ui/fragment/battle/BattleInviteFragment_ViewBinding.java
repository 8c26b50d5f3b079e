/*
 * Connects BattleInviteFragment's package-visible view fields to the views in the invite layout.
 * The constructor looks up each id with ButterKnife's Utils, which throws if a view is missing or
 * has the wrong type. The remind, reject and accept views each get a debounced click listener, and
 * all three forward to the same onViewClicked, which tells them apart by view id. llBattleReceive
 * and the other display views are bound without listeners. unbind sets every field to null,
 * detaches the three listeners and throws if called again.
 */
package com.obvolio.radar.tv.ui.fragment.battle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.BattleCircleImageView;
import com.obvolio.radar.tv.ui.view.BattleWaveView;
import com.obvolio.radar.tv.ui.view.ShapeTextView;

public class BattleInviteFragment_ViewBinding implements Unbinder {

    /**
     * A null target records that unbind has already run, and a later unbind call throws.
     */
    private BattleInviteFragment target;
    /**
     * The three clickable views are kept here so unbind can detach their listeners after the
     * matching fragment fields have been set to null.
     */
    private View remindView;
    private View rejectView;
    private View acceptView;

    public BattleInviteFragment_ViewBinding(BattleInviteFragment battleInviteFragment, View view) {
        this.target = battleInviteFragment;
        battleInviteFragment.tvInviteLabel = Utils.findRequiredViewAsType(view, R.id.tv_invite_label, "field 'tvInviteLabel'", TextView.class);
        battleInviteFragment.battleUserImage = Utils.findRequiredViewAsType(view, R.id.battle_user_image, "field 'battleUserImage'", BattleCircleImageView.class);
        battleInviteFragment.tvBattleUser = Utils.findRequiredViewAsType(view, R.id.tv_battle_user, "field 'tvBattleUser'", TextView.class);
        battleInviteFragment.tvShutTime = Utils.findRequiredViewAsType(view, R.id.tv_shut_time, "field 'tvShutTime'", TextView.class);
        battleInviteFragment.battleWaveView = Utils.findRequiredViewAsType(view, R.id.battle_wave_view, "field 'battleWaveView'", BattleWaveView.class);
        battleInviteFragment.batterUserImage2 = Utils.findRequiredViewAsType(view, R.id.batter_user_image2, "field 'batterUserImage2'", BattleCircleImageView.class);
        battleInviteFragment.tvBattleUser2 = Utils.findRequiredViewAsType(view, R.id.tv_battle_user2, "field 'tvBattleUser2'", TextView.class);
        // Each clickable view is found once as a plain View, cast for its field and then given a
        // listener, and the description names both the field and the method for the error message.
        View remindView = Utils.findRequiredView(view, R.id.iv_remind, "field 'ivRemind' and method 'onViewClicked'");
        battleInviteFragment.ivRemind = Utils.castView(remindView, R.id.iv_remind, "field 'ivRemind'", ImageView.class);
        this.remindView = remindView;
        // The debounced listener drops repeat clicks until it re-enables itself on the main
        // thread, so one double tap toggles remindChecked only once.
        remindView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                battleInviteFragment.onViewClicked(view);
            }
        });
        View rejectView = Utils.findRequiredView(view, R.id.tv_reject, "field 'tvReject' and method 'onViewClicked'");
        battleInviteFragment.tvReject = Utils.castView(rejectView, R.id.tv_reject, "field 'tvReject'", ShapeTextView.class);
        this.rejectView = rejectView;
        // Reject clicks are debounced the same way, so a quick double tap calls rejectPkByUser
        // once.
        rejectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                battleInviteFragment.onViewClicked(view);
            }
        });
        View acceptView = Utils.findRequiredView(view, R.id.tv_accept, "field 'tvAccept' and method 'onViewClicked'");
        battleInviteFragment.tvAccept = Utils.castView(acceptView, R.id.tv_accept, "field 'tvAccept'", ShapeTextView.class);
        this.acceptView = acceptView;
        // Accept clicks are debounced as well, which keeps a double tap from reaching acceptPk
        // twice.
        acceptView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                battleInviteFragment.onViewClicked(view);
            }
        });
        // llBattleReceive is only looked up and gets no listener, so clicks on the container
        // itself reach nothing here.
        battleInviteFragment.llBattleReceive = Utils.findRequiredViewAsType(view, R.id.ll_battle_receive, "field 'llBattleReceive'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BattleInviteFragment battleInviteFragment = this.target;
        // Every field set in the constructor is set back to null here, and target is cleared first
        // so a repeated call reaches the throw below.
        if (battleInviteFragment != null) {
            this.target = null;
            battleInviteFragment.tvInviteLabel = null;
            battleInviteFragment.battleUserImage = null;
            battleInviteFragment.tvBattleUser = null;
            battleInviteFragment.tvShutTime = null;
            battleInviteFragment.battleWaveView = null;
            battleInviteFragment.batterUserImage2 = null;
            battleInviteFragment.tvBattleUser2 = null;
            battleInviteFragment.ivRemind = null;
            battleInviteFragment.tvReject = null;
            battleInviteFragment.tvAccept = null;
            battleInviteFragment.llBattleReceive = null;
            // Each listener is removed before its reference is dropped, so none of the views keeps
            // the fragment alive through the anonymous listener classes.
            this.remindView.setOnClickListener(null);
            this.remindView = null;
            this.rejectView.setOnClickListener(null);
            this.rejectView = null;
            this.acceptView.setOnClickListener(null);
            this.acceptView = null;
            return;
        }
        // Reached only on a second unbind, when target is already null.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
