/*
 * Video player screen that hosts an ExoPlayerFragment built from its intent extras, inside a
 * layout that can be dismissed by swiping from the top edge. Static helpers build the launch
 * intent with the video path, a type flag and an optional image path. Components register cancel
 * listeners through CancelRegistrable, and back presses go to those listeners before the default
 * handling.
 */
package com.obvolio.radar.tv.flow;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.listeners.CancelListener;
import com.obvolio.radar.tv.flow.listeners.CancelRegistrable;
import com.obvolio.radar.tv.partner.ui.activity.PartnerBaseActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.widget.SwipeBackHelper;
import com.obvolio.radar.tv.widget.SwipeBackLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends PartnerBaseActivity implements CancelRegistrable {

    public static Intent createVideoIntent(Context packageContext, String videoPath) {
        return createVideoIntentWithType(packageContext, videoPath, videoPath.contains("http:") ? 1 : 0);
    }

    public static Intent createVideoIntentWithType(Context packageContext, String videoPath, int videoType) {
        Intent i = new Intent(packageContext, VideoPlayerActivity.class);
        i.putExtra("arg_video_path",videoPath).putExtra("arg_video_type",videoType);
        return i;
    }

    /**
     * Adds the image path extra to an intent made by the builders above and returns that same
     * intent so calls can be chained.
     */
    public static Intent putImagePath(Intent intent, String imagePath){
        intent.putExtra("ARG_IMAGE_PATH", imagePath);
        return intent;
    }
    private SwipeBackHelper swipeBackHelper;

    private List<CancelListener> backPressHandlers = new ArrayList<CancelListener>();
    /**
     * Listeners are asked in registration order. The first one that returns true consumes the
     * press and the rest are skipped. If none does, the superclass handles back as usual.
     */
    @Override public void onBackPressed() {
        boolean handled = false;
        for (CancelListener cancelListener : backPressHandlers) {
            if (cancelListener.onCancel()) {
                handled = true;
                break;
            }
        }
        if (!handled) {
            super.onBackPressed();
        }
    }
    @Override public void registerCancelListener(CancelListener cancelListener) {
        backPressHandlers.add(cancelListener);
    }
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        swipeBackHelper = new SwipeBackHelper();
        // The helper wraps the screen in the given layout. Swipes start from the top edge, with
        // drag ratios bounded between 0.3 and 0.8, and fling-back turned off.
        swipeBackHelper.init(this, R.layout.activity_base_fitsystem_layout);
        swipeBackHelper.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        swipeBackHelper.setMinDragRatio(0.3f);        
        swipeBackHelper.setMaxDragRatio(0.8f);
        swipeBackHelper.getSwipeBackLayout().setEnableFlingBack(false);

        LogUtil.debug("VideoPlayerActivity", "onCreate: " + (savedInstanceState == null));
        // The player fragment is added only on first creation, because after recreation the
        // fragment manager restores it and adding it again would create a second copy.
        if (savedInstanceState == null) {
            addFragment(R.id.fragmentContainer, ExoPlayerFragment.newInstance(getIntent().getExtras()));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
