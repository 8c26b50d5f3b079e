/*
 * Connects BattleConnectFragment's package-visible view fields to the views in its inflated
 * layout. The constructor looks up each id with ButterKnife's Utils, which throws if a view is
 * missing or has the wrong type. It also attaches a debounced click listener to the cancel view
 * that forwards to onViewClicked. unbind undoes all of this: it sets the fields to null and
 * removes the listener, and a second call throws.
 */
package com.obvolio.radar.tv.ui.fragment.battle;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.BattleCircleImageView;
import com.obvolio.radar.tv.ui.view.BattleWaveView;

public class BattleConnectFragment_ViewBinding implements Unbinder {

    /**
     * A null target marks the bindings as already cleared, and unbind checks this before doing
     * anything.
     */
    private BattleConnectFragment target;
    /**
     * The cancel view is held here so unbind can remove its click listener after the fragment
     * field has been set to null.
     */
    private View cancelView;

    public BattleConnectFragment_ViewBinding(BattleConnectFragment battleConnectFragment, View view) {
        this.target = battleConnectFragment;
        battleConnectFragment.battleUserImage = Utils.findRequiredViewAsType(view, R.id.battle_user_image, "field 'battleUserImage'", BattleCircleImageView.class);
        battleConnectFragment.tvBattleUser = Utils.findRequiredViewAsType(view, R.id.tv_battle_user, "field 'tvBattleUser'", TextView.class);
        battleConnectFragment.tvShutTime = Utils.findRequiredViewAsType(view, R.id.tv_shut_time, "field 'tvShutTime'", TextView.class);
        battleConnectFragment.tvTimeUnit = Utils.findRequiredViewAsType(view, R.id.tv_time_unit, "field 'tvTimeUnit'", TextView.class);
        battleConnectFragment.battleWaveView = Utils.findRequiredViewAsType(view, R.id.battle_wave_view, "field 'battleWaveView'", BattleWaveView.class);
        battleConnectFragment.batterUserImage2 = Utils.findRequiredViewAsType(view, R.id.batter_user_image2, "field 'batterUserImage2'", BattleCircleImageView.class);
        battleConnectFragment.tvBattleUser2 = Utils.findRequiredViewAsType(view, R.id.tv_battle_user2, "field 'tvBattleUser2'", TextView.class);
        // The cancel view is looked up once as a plain View so it can be cast for the field and
        // also receive the listener, and the description string is used in the error message if
        // the id is missing.
        View cancelView = Utils.findRequiredView(view, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        battleConnectFragment.tvCancel = Utils.castView(cancelView, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        this.cancelView = cancelView;
        // DebouncingOnClickListener drops further clicks until it re-enables itself on the main
        // thread, so a quick double tap reaches onViewClicked only once.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                battleConnectFragment.onViewClicked(view);
            }
        });
        battleConnectFragment.tvMatched = Utils.findRequiredViewAsType(view, R.id.tv_matched, "field 'tvMatched'", TextView.class);
    }

    @Override
    public void unbind() {
        BattleConnectFragment battleConnectFragment = this.target;
        if (battleConnectFragment != null) {
            this.target = null;
            battleConnectFragment.battleUserImage = null;
            battleConnectFragment.tvBattleUser = null;
            battleConnectFragment.tvShutTime = null;
            battleConnectFragment.tvTimeUnit = null;
            battleConnectFragment.battleWaveView = null;
            battleConnectFragment.batterUserImage2 = null;
            battleConnectFragment.tvBattleUser2 = null;
            battleConnectFragment.tvCancel = null;
            battleConnectFragment.tvMatched = null;
            // Removing the listener stops the view from holding a reference to the fragment
            // through the anonymous class.
            this.cancelView.setOnClickListener(null);
            this.cancelView = null;
            return;
        }
        // Reached only when target is already null, which means unbind was called twice.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
