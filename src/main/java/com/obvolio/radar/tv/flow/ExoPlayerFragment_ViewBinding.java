/*
 * Holds the ButterKnife binding for ExoPlayerFragment: the constructor looks up six views by id in
 * the inflated layout and assigns them to the fragment's fields, and unbind clears them again.
 */
package com.obvolio.radar.tv.flow;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.google.android.exoplayer2.ui.PlayerView;
import com.obvolio.livestreaming.R;

public class ExoPlayerFragment_ViewBinding implements Unbinder {
    private ExoPlayerFragment target;

    /**
     * findRequiredViewAsType throws when an id is missing from the layout or has the wrong type;
     * the quoted field name appears in that error.
     */
    public ExoPlayerFragment_ViewBinding(ExoPlayerFragment target, View source) {
        this.target = target;

        target.mPlayerContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_container, "field 'mPlayerContainer'", FrameLayout.class);
        target.simpleExoPlayerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.exo_video_view, "field 'simpleExoPlayerView'", PlayerView.class);
        target.mPlayerClickView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_click_view, "field 'mPlayerClickView'", FrameLayout.class);
        target.mPlayView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mPlayView'", ImageView.class);
        target.mTransitionView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.transition_view, "field 'mTransitionView'", ImageView.class);
        target.mTransitionContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.transition_container, "field 'mTransitionContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ExoPlayerFragment target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mPlayerContainer = null;
            target.simpleExoPlayerView = null;
            target.mPlayerClickView = null;
            target.mPlayView = null;
            target.mTransitionView = null;
            target.mTransitionContainer = null;
        }
    }
}
