/*
 * Binds the views of one battle member row to the fields of a BattleMemberAdapter.Holder and
 * clears them again. The constructor looks up each view by id inside the row's root view, and
 * unbind nulls the same six fields so the holder stops referencing them.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.RoundRectView;

public class BattleMemberAdapter$Holder_ViewBinding implements Unbinder {
    private BattleMemberAdapter.Holder target;

    /**
     * Utils.findRequiredViewAsType throws if an id is absent from source or the view is not of the
     * given class, so the row layout must contain all six ids.
     */
    public BattleMemberAdapter$Holder_ViewBinding(BattleMemberAdapter.Holder target, View source) {
        this.target = target;

        target.rankCircleIvHeadPortrait = Utils.findRequiredViewAsType(source, R.id.rank_circle_iv_head_portrait, "field 'rankCircleIvHeadPortrait'", RoundRectView.class);
        // The level field is filled from the steamer_level id, not a level id.
        target.level = Utils.findRequiredViewAsType(source, R.id.steamer_level, "field 'level'", ImageView.class);
        target.rankUserLevel = Utils.findRequiredViewAsType(source, R.id.rank_user_level, "field 'rankUserLevel'", ImageView.class);
        target.rankNickName = Utils.findRequiredViewAsType(source, R.id.rank_nick_name, "field 'rankNickName'", TextView.class);
        target.rankCoinValue = Utils.findRequiredViewAsType(source, R.id.rank_coin_value, "field 'rankCoinValue'", TextView.class);
        target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    }

    @Override
    public void unbind() {
        BattleMemberAdapter.Holder target = this.target;
        // A second unbind call fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rankCircleIvHeadPortrait = null;
        target.level = null;
        target.rankUserLevel = null;
        target.rankNickName = null;
        target.rankCoinValue = null;
        target.tvStart = null;
    }
}
