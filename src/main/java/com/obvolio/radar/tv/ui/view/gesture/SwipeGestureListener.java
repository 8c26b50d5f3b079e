package com.obvolio.radar.tv.ui.view.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Swipes over the live screen move a side panel (the guests' small video dock): a swipe to the
 * right slides it out past the right edge, a swipe to the left brings it back.
 */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final View panel;

    public SwipeGestureListener(View panel) {
        this.panel = panel;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (panel == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
            return false;
        }
        panel.animate().translationX(velocityX > 0 ? panel.getWidth() : 0).setDuration(200).start();
        return true;
    }
}
